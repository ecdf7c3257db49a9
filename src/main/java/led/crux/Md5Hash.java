/*
 * Hashes the value of its Source child with MD5 and yields the digest as a 32-character lowercase
 * hex string. Binary sources are hashed by their raw bytes; other values are hashed through the
 * bytes of their debug string. Operation must name MD5, compared without regard to case. Any other
 * name is passed to the context's reportError, and if that call returns, the result wraps null.
 */
package led.crux;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedBinary;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class Md5Hash extends GenerateScope implements Evaluable
{

        /**
         * Child scope referenced by Source, looked up once and evaluated on every produce;
         * Operation, by contrast, is a cached field value.
         */
        private Evaluable source;
        private Object operation;

        public Md5Hash(ProfileType profile, LedData node, Scope parent)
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
            if ("Source".equals(name)) return new SimpleSelection(getSource(), false);
                return SimpleSelection.empty();
        }

        /*
         * Computes the value of this binding based on its operation type and
         * operand values.
         */
        @Override
        public LedData produce()
        {
            Object hex = null;
            LedData input = getSourceValue();
            String op = getAlgorithm();
            if (op.equalsIgnoreCase("MD5")) {
                MessageDigest md;
                // Non-binary input is hashed through its debug string, encoded with the platform
                // default charset by the no-argument getBytes().
                byte[] buf = (input instanceof LedBinary) ? LedBinary.getBytes(input) : input
                        .toDebugString().getBytes();
                try {
                    md = MessageDigest.getInstance("MD5");
                } catch (NoSuchAlgorithmException e) {
                // If the runtime offers no MD5 implementation, produce returns null itself rather
                // than a wrapped value.
                return null;
                }
                md.update(buf);
                byte[] digest = md.digest();
                // Signum 1 makes BigInteger read the digest as a positive number, and toString(16)
                // drops leading zeros, so a digest whose first byte is 0x0a gives only 31 digits.
                String s = new BigInteger(1, digest).toString(16);
                hex = s;
                // Zeros are prefixed until the text reaches 32 characters, the length of a 128-bit
                // digest in hex; hex is assigned along with s, so it holds the padded text.
                while (s.length() < 32) {
                    hex = s = "0" + s;
                }
            } else {
                getContext2().getContext().reportError(
                        "Unknown data operation: " + op);
            }
            return LedData.wrap(hex);
        }

        // property Source
        public Evaluable getSource()
        {
            if (source == null) {
                
                    source = getSourceRef("Source");
            }
            return source;
        }

        public LedData getSourceValue()
        {
            Evaluable real = getSource();
            if (real == null) {
                throw new RuntimeException("Failed to generate \"Source\" since it is null");
            }
            return real.evaluate();
        }

        public String getAlgorithm()
        {
            return getString(getOperation(getContext2().getContext().getEnvironment()),
                    getContext2().getContext().getEnvironment(), "Operation");
        }

        @Override
        public List<Object> getChildren()
        {
            ArrayList<Object> list = new ArrayList<Object>();
            if (getSource() != null) list.add(getSource());
            return list;
        }
}
