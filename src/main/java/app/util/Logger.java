/*
 * Static logger that routes every public call through log. log drops the call when disabled and
 * builds a tag and message, naming the calling class, thread and source line, then formatting one
 * object, several arguments, JSON or XML. It then filters by level and splits long text into
 * Logcat-sized chunks. All configuration lives in static fields shared by every caller, and
 * Builder only toggles the enabled flag.
 */
package app.util;

import android.os.Environment;
import android.util.Log;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Formatter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Logger {
    /**
     * Used both to end the position header and to separate multi-argument entries.
     */
    private static final String lineSeparator = System.getProperty("line.separator");

    private static boolean enabled = true;
    /**
     * Starts as null. With useCallerTag on, info(obj) passes this null as customTag, isBlank
     * returns true and the calling class name becomes the tag.
     */
    private static String tag;
    private static boolean useCallerTag = true;
    /**
     * VERBOSE lets every standard level through; see the filter in log.
     */
    private static int level = Logger.VERBOSE;
    private static boolean writeToFile = false;

    /**
     * info log
     */
    public static void info(Object object) {
        log(INFO, tag, object);
    }

    /**
     * debug log
     */
    public static void debug(Object object) {
        log(DEBUG, tag, object);
    }

    public static void debug(String customTag, Object object) {
        log(DEBUG, customTag, object);
    }

    /**
     * error log
     */
    public static void error(Object object) {
        log(ERROR, tag, object);
    }

    public static void error(String customTag, Object object) {
        log(ERROR, customTag, object);
    }

    /**
     * Still prints the thread and position header, followed by an empty body.
     */
    public static void printEmptyLine() {
        log(ERROR, tag, "");
    }

    /**
     * Returns true for null, an empty string, or only whitespace characters.
     */
    private static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        int strLen = str.length();
        for (int i = 0; i < strLen; i++) {
            char ch = str.charAt(i);
            if (!Character.isWhitespace(ch)) {
                return false;
            }
        }
        return true;
    }

    public static class Builder {
        public Builder() {
            boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        }

        /**
         * Writes the static flag, so it switches logging for the whole process, not just this
         * builder.
         */
        public Builder setEnabled(boolean val) {
            enabled = val;
            return this;
        }
    }

    private static void log(int type, String customTag, Object... contents) {
        if (!enabled) {
            return;
        }
        String[] contentWithTag = buildMessage(type, customTag, contents);
        String tag = contentWithTag[0];
        String msg = contentWithTag[1];
        switch (type) {
            case VERBOSE:
            case INFO:
            case DEBUG:
            case ASSERT:
            case ERROR:
            case WARN:
                // Levels are ascending powers of two, so type >= level filters by severity. For
                // example, with level WARN (8), ERROR (16) prints and DEBUG (2) does not.
                if (VERBOSE == level || type >= level) {
                    printChunked(type, tag, msg);
                }
                if (writeToFile) {
                    writeFile(tag, msg);
                }
                break;
            // 241 goes to file only. JSON and XML print at debug level; they are formatted in
            // buildMessage.
            case 241:
                writeFile(tag, msg);
                break;
            // JSON and XML bypass both the level filter and the file flag.
            case JSON:
                printChunked(DEBUG, tag, msg);
                break;
            case XML:
                printChunked(DEBUG, tag, msg);
                break;
            default:
                break;
        }
    }

    private static void writeFile(String tag, String msg) {

    }

    // 过长的msg 会被分割
    private static void printChunked(int type, String tag, String msg) {
        // Logcat truncates long entries, so the text is cut into 4000-character pieces. For 9000
        // characters, countOfSub is 2, giving [0,4000) and [4000,8000), then the rest [8000,9000).
        // An exact multiple such as 8000 ends with an empty final piece.
        int len = msg.length();
        int CHUNK_SIZE = 4000;
        int countOfSub = len / CHUNK_SIZE; //超过4000字符的log需要分割了
        if (countOfSub > 0) {
            int index = 0;
            for (int i = 0; i < countOfSub; i++) {
                printToLogcat(type, tag, msg.substring(index, index + CHUNK_SIZE));
                index += CHUNK_SIZE;
            }
            printToLogcat(type, tag, msg.substring(index, len)); //把剩余的消息打印出来
        } else {
            printToLogcat(type, tag, msg);
        }
    }

    /**
     * Any type not listed, including JSON and XML values, is silently dropped; log passes DEBUG
     * for those instead.
     */
    private static void printToLogcat(int type, String tag, String msg) {
        switch (type) {
            case ERROR:
                Log.e(tag, msg);
                break;
            case DEBUG:
                Log.d(tag, msg);
                break;
            case WARN:
                Log.w(tag, msg);
                break;
            case VERBOSE:
                Log.v(tag, msg);
                break;
            case INFO:
                Log.i(tag, msg);
                break;
            case ASSERT:
                Log.wtf(tag, msg);
                break;
            default:
                break;
        }
    }

    private static String[] buildMessage(int type, String customTag, Object... contents) {
        // stack frame of the code that called the public log method
        StackTraceElement ste = Thread.currentThread().getStackTrace()[5];
        String caller = ste.getClassName();
        // Reduces a full class name to its simple outer class, e.g. "app.ui.MainActivity$1" →
        // "MainActivity$1" → "MainActivity".
        String[] arr = caller.split("\\.");
        if (arr.length > 0) {
            caller = arr[arr.length - 1];
        }
        if (caller.contains("$")) {
            caller = caller.split("\\$")[0];
        }
        // A non-blank custom tag wins over the caller name. When useCallerTag is off, the static
        // tag is used even if a custom tag was passed.
        String tagCaller =
                useCallerTag ? (isBlank(customTag) ? caller : customTag) : tag;

        // Produces a header like "Thread: main ==> onCreate(MainActivity.java:42)". The file name
        // is assumed to match the simple class name.
        String position = new Formatter()
                .format("Thread: %s ==> %s(%s.java:%d)"
                                + Logger.lineSeparator,
                        Thread.currentThread().getName(),
                        ste.getMethodName(), caller, ste.getLineNumber())
                .toString();
        // Kept only when the varargs array itself is null; a single null argument becomes "null"
        // instead.
        String msg = "Log with null object.";

        if (contents != null) {
            if (contents.length == 1) {
                Object content = contents[0];
                msg = content == null ? "null"
                        : content.toString();
                if (type == JSON) {
                    msg = Logger.formatJson(msg);
                } else if (type == XML) {
                    msg = Logger.formatXml(msg);
                }
            } else {
                // Several arguments are listed one per line, e.g. "args[0] = a" then "args[1] =
                // null".
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < contents.length; i++) {
                    sb.append("args").append("[").append(i).append("]")
                            .append(" = ")
                            .append(contents[i] == null ? "null" : contents[i].toString()).append(lineSeparator);
                }
                msg = sb.toString();
            }
        }
        msg = position + msg;
        return new String[]{tagCaller, msg};
    }

    /**
     * Re-indents by 4 spaces. Text not starting with "{" or "[" is returned unchanged, and a parse
     * error prints its trace and returns the input as given.
     */
    private static String formatJson(String json) {
        try {
            if (json.startsWith("{")) {
                json = new JSONObject(json).toString(4);
            } else if (json.startsWith("[")) {
                json = new JSONArray(json).toString(4);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Runs an identity transform with indentation; the indent-amount key is the Apache
     * transformer's extension property. The first ">", normally the end of the XML declaration,
     * gets a line break after it. On any failure, the input is returned unchanged.
     */
    private static String formatXml(String xml) {
        try {
            Source xmlInput = new StreamSource(new StringReader(xml));
            StreamResult xmlOutput = new StreamResult(new StringWriter());
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            transformer.transform(xmlInput, xmlOutput);
            xml = xmlOutput.getWriter().toString().replaceFirst(">", ">" + Logger.lineSeparator);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xml;
    }

    /**
     * Severity levels double each step so the >= comparison in log orders them. JSON and XML sit
     * outside that sequence and are never compared to level.
     */
    private static final int VERBOSE = 1;
    private static final int DEBUG = 2;
    private static final int INFO = 4;
    private static final int WARN = 8;
    private static final int ERROR = 16;
    private static final int ASSERT = 32;
    private static final int JSON = 0xf2;
    private static final int XML = 0xf3;
}
