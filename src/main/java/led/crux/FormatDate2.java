/*
 * Formats the DateTime field as text with DateFormatter.formatPattern, using the pattern in Format
 * and the zone in TimeZone. All three fields are evaluated once on first read and cached, then
 * converted against the current environment in each produce. The scope has no children.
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
import java.util.Date;
import java.util.List;

public class FormatDate2 extends GenerateScope implements Evaluable
{

        /**
         * Cached raw field values; each stays null until its getter first evaluates it.
         */
        private Object dateTime;
        private Object format;
        private Object timeZone;

        public FormatDate2(ProfileType profile, LedData node, Scope parent)
        {
            super(profile, node, parent);
        }

        // property DateTime
        public LedData getDateTime(ValueResolver resolver)
        {
            if (dateTime == null) {
                
                    dateTime = evalField("DateTime");
            }
            return toNode(dateTime, resolver);
        }

        // property Format
        public LedData getFormat(ValueResolver resolver)
        {
            if (format == null) {
                
                    format = evalField("Format");
            }
            return toNode(format, resolver);
        }

        @Override
        public Selection findChild(String name)
        {
            return SimpleSelection.empty();
        }

        @Override
        public LedData produce()
        {
            ValueResolver r = getContext2().getContext().getEnvironment();
            // The second argument to getDate is the default value, here the epoch, new Date(0);
            // Format and TimeZone are read instead through getString with their field names.
            Date dt = r.getDate(getDateTime(r), new Date(0));
            String tz = getTimeZoneValue();
            String format = getFormatValue();
            return LedData.wrap(DateFormatter.getInstance().formatPattern(dt,
                    format, tz));
        }

        // property TimeZone
        public LedData getTimeZone(ValueResolver resolver)
        {
            if (timeZone == null) {
                
                    timeZone = evalField("TimeZone");
            }
            return toNode(timeZone, resolver);
        }

        /**
         * Format and TimeZone are converted from the cached field on every call, against the
         * environment current at that moment.
         */
        public String getFormatValue()
        {
            return getString(getFormat(getContext2().getContext().getEnvironment()),
                    getContext2().getContext().getEnvironment(), "Format");
        }

        public String getTimeZoneValue()
        {
            return getString(getTimeZone(getContext2().getContext().getEnvironment()),
                    getContext2().getContext().getEnvironment(), "TimeZone");
        }

        @Override
        public List<Object> getChildren()
        {
            ArrayList<Object> list = new ArrayList<Object>();
            return list;
        }
}
