/*
 * Computes date values chosen by the Operation field. The operations are the current time, a
 * day-of-week or hour field, a comparison of two dates, a reformatting, and a date shifted by a
 * number of seconds. produce upper-cases the operation with the English locale and tests it
 * against fixed names. Every operation except NOW first picks a base date: it parses LocalDateTime
 * with TimeZone when that string is non-empty, and otherwise reads DateTime. Formatting, parsing
 * and field extraction all go through the shared DateFormatter instance. Each field is evaluated
 * once on first read and cached.
 */
package led.crux;

import app.core.DateFormatter;
import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateFunction extends GenerateScope implements Evaluable
{

        /**
         * Raw cached value of the Operation field; like the other Object fields here, it stays
         * null until its getter first evaluates it.
         */
        private Object operation;
        private Object dateTime;
        private Object otherDateTime;
        private Object localDateTime;
        private Object timeZone;
        private Object seconds;

        public DateFunction(ProfileType profile, LedData node, Scope parent)
        {
            super(profile, node, parent);
        }

        // property Operation
        public LedData getOperation(ValueResolver resolver)
        {
            if (operation == null) {
                
                    operation = evalField("Operation");
            }
            return toNode(operation, resolver);
        }

        @Override
        public Selection findChild(String name)
        {
            return SimpleSelection.empty();
        }

        // property DateTime
        public LedData getDateTime(ValueResolver resolver)
        {
            if (dateTime == null) {
                
                    dateTime = evalField("DateTime");
            }
            return toNode(dateTime, resolver);
        }

        // property OtherDateTime
        public LedData getOtherDateTime(ValueResolver resolver)
        {
            if (otherDateTime == null) {
                
                    otherDateTime = evalField("OtherDateTime");
            }
            return toNode(otherDateTime, resolver);
        }

        /*
         * Computes the value of this binding based on its operation type and
         * operand values.
         */
        @Override
        public LedData produce()
        {
            LedData v = null;
            // Upper-casing with Locale.ENGLISH keeps lower-case names such as dayofweek matching
            // in locales with other case rules; the exact equals tests used for the later names
            // depend on this step.
            String op = getOperationName().toUpperCase(Locale.ENGLISH);
            // NOW reads no other field and returns the current instant, formatted by
            // DateFormatter.
            if ("NOW".equalsIgnoreCase(op))
                v = LedData.wrap(DateFormatter.getInstance().format(new Date()));
            else {
                Date dt;
                String tz = getTimeZoneName();
                String local = getLocalDateTimeValue();
                // A non-empty LocalDateTime wins over DateTime and is parsed with TimeZone; with
                // an empty LocalDateTime the DateTime field is read as a date directly.
                if (local.isEmpty())
                    dt = getDateTimeValue();
                else
                    dt = DateFormatter.getInstance().parseInZone(local, tz);
                // Operations are tested in order. DAYOFWEEK and HOUR read Calendar.DAY_OF_WEEK and
                // Calendar.HOUR_OF_DAY in the given zone, so one instant can give different hours
                // for different TimeZone values. COMPARE wraps Date.compareTo against
                // OtherDateTime: negative, zero or positive as the base date is before, equal to
                // or after it.
                if ("DAYOFWEEK".equalsIgnoreCase(op))
                    v = LedData.wrap(DateFormatter.getInstance().getField(
                            Calendar.DAY_OF_WEEK, dt, tz));
                else if ("HOUR".equalsIgnoreCase(op))
                    v = LedData.wrap(DateFormatter.getInstance().getField(
                            Calendar.HOUR_OF_DAY, dt, tz));
                else if ("COMPARE".equalsIgnoreCase(op))
                    v = LedData.wrap(dt.compareTo(getOtherDateTimeValue()));
                else if ("DATEFROMLOCALDATE".equals(op))
                    v = LedData.wrap(DateFormatter.getInstance().format(dt));
                else if ("DATEWITHOFFSET".equals(op)) {
                    // Seconds is a double, scaled to milliseconds and truncated toward zero by the
                    // long cast. For example, 1.5 seconds adds 1500 ms, while -0.0004 seconds
                    // gives -0.4 ms, which truncates to 0 and adds nothing.
                    Date newDt = new Date(dt.getTime()
                            + (long) (getSecondsValue() * 1000));
                    v = LedData.wrap(DateFormatter.getInstance().format(newDt));
                } else {
                    // An unrecognised operation name yields a wrapped null rather than an error.
                    v = LedData.wrap(null);
                }
            }
            return v;
        }

        // property LocalDateTime
        public LedData getLocalDateTime(ValueResolver resolver)
        {
            if (localDateTime == null) {
                
                    localDateTime = evalField("LocalDateTime");
            }
            return toNode(localDateTime, resolver);
        }

        public String getOperationName()
        {
            return getString(getOperation(getContext2().getContext().getEnvironment()),
                    getContext2().getContext().getEnvironment(), "Operation");
        }

        // property TimeZone
        public LedData getTimeZone(ValueResolver resolver)
        {
            if (timeZone == null) {
                
                    timeZone = evalField("TimeZone");
            }
            return toNode(timeZone, resolver);
        }

        public Date getDateTimeValue()
        {
            return getDate(getDateTime(getContext2().getContext().getEnvironment()),
                    getContext2().getContext().getEnvironment(), "DateTime");
        }

        // property Seconds
        public LedData getSeconds(ValueResolver resolver)
        {
            if (seconds == null) {
                
                    seconds = evalField("Seconds");
            }
            return toNode(seconds, resolver);
        }

        public Date getOtherDateTimeValue()
        {
            return getDate(getOtherDateTime(getContext2().getContext().getEnvironment()),
                    getContext2().getContext().getEnvironment(), "OtherDateTime");
        }

        @Override
        public List<Object> getChildren()
        {
            ArrayList<Object> list = new ArrayList<Object>();
            return list;
        }

        public String getLocalDateTimeValue()
        {
            return getString(getLocalDateTime(getContext2().getContext().getEnvironment()),
                    getContext2().getContext().getEnvironment(), "LocalDateTime");
        }

        public String getTimeZoneName()
        {
            return getString(getTimeZone(getContext2().getContext().getEnvironment()),
                    getContext2().getContext().getEnvironment(), "TimeZone");
        }

        /**
         * Seconds is read with getDouble, so fractional and negative offsets are both accepted by
         * DATEWITHOFFSET.
         */
        public double getSecondsValue()
        {
            return getDouble(getSeconds(getContext2().getContext().getEnvironment()),
                    getContext2().getContext().getEnvironment(), "Seconds");
        }
}
