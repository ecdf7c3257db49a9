/*
 * Static helpers for constructing objects by class name, rendering stack traces as text, deleting
 * directory contents, copying streams, and reading and writing files, plus checks of the runtime
 * environment and a splitter for braced path segments. readFileBytes reads through readAllBytes,
 * which reads through copyStream. writeText, writeBinary and ensureParentDir first create the
 * parent directories, which they find by cutting the path at its last platform file separator.
 * writeBinary builds its FileOutputStream reflectively through newInstanceWithArgs, which in turn
 * relies on newInstance.
 */
package app.event;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class IoUtils {
    /**
     * Loads the class through the given loader and looks up the public constructor whose parameter
     * types exactly match argTypes; every reflective exception reaches the caller unchanged.
     */
    public static Object newInstance(ClassLoader cLoader, String className, Class<?>[] argTypes, Object[] argValues) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Class<?> cls = cLoader.loadClass(className);
        return cls.getConstructor(argTypes).newInstance(argValues);
    }

    public static Object newInstanceWithArgs(ClassLoader cLoader, String className, Object[] argValues) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Parameter types come from the runtime classes of the values, so a null value throws
        // NullPointerException, and a constructor declaring int or a supertype won't match an
        // Integer or a subclass value.
        Class<?>[] argTypes = new Class<?>[argValues.length];
        for (int i = 0; i < argValues.length; i++) {
            argTypes[i] = argValues[i].getClass();
        }
        return newInstance(cLoader, className, argTypes, argValues);
    }

    public static <T> T cast(Object obj) {
        // Unchecked cast: a wrong type only fails later, where the caller first uses the result as
        // T.
        return (T) obj;
    }

    public static String stackTraceToString(Exception e) {
        // The trace is printed into an in-memory writer, and the PrintWriter is closed in the
        // finally block even if printing fails.
        StringWriter sWriter = new StringWriter();
        PrintWriter pWriter = new PrintWriter(sWriter);
        try {
            e.printStackTrace(pWriter);
            pWriter.flush();
            sWriter.flush();
            return sWriter.toString();
        } finally {
            pWriter.close();
        }
    }

    /**
     * Very dangerous util function that erases files. Be careful to pass the right path.
     */
    public static void deleteRecursively(File path) {
        // listFiles returns null when the path isn't a readable directory, and then nothing is
        // deleted; only the contents go, the path itself stays, and failed deletes are ignored.
        File[] files = path.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Children are removed before their directory, because File.delete fails on a
                    // directory that still has entries.
                    deleteRecursively(file);
                    file.delete();
                } else {
                    file.delete();
                }
            }
        }
    }

    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        // Copies in 1024-byte chunks until read returns -1; neither stream is flushed or closed
        // here.
        byte[] buf = new byte[1024];
        int numBytes = input.read(buf);
        while (numBytes != -1) {
            output.write(buf, 0, numBytes);
            numBytes = input.read(buf);
        }
    }

    public static void writeBytes(OutputStream stream, byte[] bytes) throws IOException {
        stream.write(bytes);
        stream.flush();
    }

    public static void mkdirs(String s) {
        new File(s).mkdirs();
    }

    public static void writeText(String path, String text) throws IOException {
        // The parent is the prefix before the last separator; a path without any separator makes
        // lastIndexOf return -1 and substring throw StringIndexOutOfBoundsException.
        mkdirs(path.substring(0, path.lastIndexOf(TextUtils2.fileSeparator())));
        Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), "UTF-8"));
        try {
            writer.write(text);
        } finally {
            writer.close();
        }
    }

    public static void writeBinary(String path, byte[] bytes) throws IOException {
        mkdirs(path.substring(0, path.lastIndexOf(TextUtils2.fileSeparator())));
        OutputStream fo;
        try {
            // Passing a String value selects FileOutputStream(String); any reflective failure
            // becomes an IOException that doesn't carry the cause.
            fo = (OutputStream) newInstanceWithArgs(ClassLoader.getSystemClassLoader(), "java.io.FileOutputStream", new Object[]{path});
        } catch (Exception mae) {
            throw new IOException("Failed to create FileOutputStream");
        }
        // Closing the buffered wrapper in the finally block also closes the underlying file
        // stream.
        OutputStream stream = new BufferedOutputStream(fo);
        try {
            writeBytes(stream, bytes);
        } finally {
            stream.close();
        }
    }

    public static <T> void addAll(List<T> target, Iterable<T> childNames) {
        for (T a : childNames) {
            target.add(a);
        }
    }

    public static boolean isProduction() {
        // Reads the App Engine runtime property; returns false when the property is unset.
        return "Production".equals(System.getProperty("com.google.appengine.runtime.environment"));
    }

    public static byte[] readAllBytes(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The given stream is not closed here; readFileBytes closes its own stream.
        InputStream inStream = new BufferedInputStream(stream);
        copyStream(inStream, out);
        out.flush();
        return out.toByteArray();
    }

    public static <T> ArrayList<T> singletonList(T value) {
        ArrayList<T> result = new ArrayList<T>(1);
        result.add(value);
        return result;
    }

    /**
     * Same parent rule as writeText, including the exception for a path with no separator.
     */
    public static void ensureParentDir(String path) {
        mkdirs(path.substring(0, path.lastIndexOf(TextUtils2.fileSeparator())));
    }

    public static boolean isDevelopment() {
        return "Development".equals(System.getProperty("com.google.appengine.runtime.environment"));
    }

    public static boolean isAndroid() {
        return "Android Runtime".equals(System.getProperty("java.runtime.name"));
    }

    public static byte[] readFileBytes(String path) throws IOException {
        FileInputStream stream = new FileInputStream(path);
        try {
            return readAllBytes(stream);
        } finally {
            stream.close();
        }
    }

    /**
     * Expects a segment starting with '{'; the character right after '}' is skipped. Example:
     * "{id}.json" gives pos 3, param "id" and remain "json"; "{id}" gives just ["id"]. A segment
     * with no '}' makes substring throw.
     */
    public static String[] splitPathSegment(String segment) {
        int pos = segment.indexOf('}');
        String param = segment.substring(1, pos);
        String remain = segment.length() > pos + 2 ? segment.substring(pos + 2) : null;
        return remain == null || remain.isEmpty() ? new String[]{param} : new String[]{param, remain};
    }
}
