/*
 * Runs named functions from a script text that is fetched over HTTP, on a pool of five worker
 * threads, and passes each result to a JsCall callback. Each pool thread builds and caches its own
 * Rhino Context and scope, keyed by Thread, because an entered Rhino Context belongs to the thread
 * that entered it. The script text is downloaded lazily under a class lock, and every environment
 * then shares it. Scripts get a JavaFun object for regex matching, HTTP GET and POST, and console
 * output. A class shutter limits the Java classes that scripts can reach to a fixed set.
 */
package com.project.scanproblem.Utils;

import com.alibaba.fastjson.JSON;
import com.project.scanproblem.Enum.HttpApiEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JsExecUtils {
    private Context ct;
    private static String jsText = null;
    private final Scriptable scope;
    /**
     * Entries are added once per thread and never removed.
     */
    private static final Map<Thread, JsExecUtils> JsUtilsMap = new ConcurrentHashMap<>();
    /**
     * Core and maximum size are both five, and the queue is unbounded, so extra tasks wait in the
     * queue instead of starting new threads or being rejected.
     */
    private static final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(5, 5, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    // JS 中可访问的 Java 类
    private static final Set<String> SCRIPT_VISIBLE_CLASSES = new HashSet<>(Arrays.asList(
            JavaFun.class.getName(),
            JsData.class.getName(),
            String.class.getName(),
            Boolean.class.getName(),
            Character.class.getName(),
            Byte.class.getName(),
            Short.class.getName(),
            Integer.class.getName(),
            Long.class.getName(),
            Float.class.getName(),
            Double.class.getName()
    ));

    // 每个线程使用各自的 JS 执行环境
    private static JsExecUtils getJsExecUtils() {
        Thread currentThread = Thread.currentThread();
        // A thread that already has an environment reuses it, together with its scope and the
        // functions already evaluated in it.
        if (JsUtilsMap.containsKey(currentThread)) return JsUtilsMap.get(currentThread);
        if (jsText == null) {
            try {
                synchronized (JsExecUtils.class) {
                    if (jsText == null) {
                        jsText = OkHttpUtil.GET(HttpApiEnum.getJsText.getApi(), null);
                    }
                }
            } catch (Exception e) {
                // A failed download leaves jsText null, so the next thread that builds an
                // environment tries the download again.
                jsText = null;
            }
        }
        JsExecUtils jsExecUtils = new JsExecUtils();
        jsExecUtils.setJsText(jsText);
        JsUtilsMap.put(currentThread, jsExecUtils);
        return jsExecUtils;
    }

    public static void exec(JsCall jsCall, String funName, Object... parameter) {
        // exec returns at once; both the script call and the callback run on a pool thread, not
        // the UI thread.
        threadPoolExecutor.execute(() -> {
            try {
                Object obj = getJsExecUtils().callJs(funName, parameter);
                jsCall.Out(obj);
            } catch (Exception e) {
                // Any failure, whether in setup, the lookup or the script, is reported to the
                // callback as the string "error".
                jsCall.Out("error");
            }
        });
    }

    public JsExecUtils() {
        // Context.enter binds this Context to the current thread, which is why each instance is
        // used only on the thread that created it.
        ct = Context.enter();
        // Level -1 selects Rhino's interpreter, which Android needs because it cannot load JVM
        // bytecode generated at runtime.
        ct.setOptimizationLevel(-1);
        Context.ClassShutterSetter shutterSetter = ct.getClassShutterSetter();
        // getClassShutterSetter returns null when a shutter is already installed on this context;
        // in that case the existing shutter stays.
        if (shutterSetter != null) {
            shutterSetter.setClassShutter(JsExecUtils::isVisibleToScripts);
        }
        scope = ct.initStandardObjects();
        // Scripts call these methods as JavaFun.MATH(...), JavaFun.GET(...) and so on.
        putProperty("JavaFun", Context.javaToJS(new JavaFun(), scope));
    }

    private static boolean isVisibleToScripts(String fullClassName) {
        return SCRIPT_VISIBLE_CLASSES.contains(fullClassName);
    }

    public void putProperty(String key, Object value) {
        ScriptableObject.putProperty(scope, key, value);
    }

    //设置要执行的JS文本
    public void setJsText(String jsText) {
        // Evaluating the text defines its top-level functions in scope, which callJs then looks up
        // by name.
        ct.evaluateString(scope, jsText, null, 1, null);
    }

    //调用函数
    public Object callJs(String fun, Object... parameter) {
        // A name that is not a function in scope fails the cast; inside exec that failure becomes
        // "error".
        Function fct = (Function) scope.get(fun, scope);
        return fct.call(ct, scope, scope, parameter);
    }

    public static class JavaFun {
        /**
         * MATH("正则", "文本")  返回JSON数组 每个成员都是一个组
         */
        public String MATH(String za, String un) {
            // Each match becomes one inner list of groups 1 to groupCount, and group 0 is left
            // out. For example, pattern "(a)(b)" on "abab" gives [["a","b"],["a","b"]].
            List<List<String>> list = new ArrayList<>();
            Pattern p = Pattern.compile(za);
            Matcher m = p.matcher(un);
            while (m.find()) {
                List<String> li = new ArrayList<>();
                for (int i = 0; i < m.groupCount(); i++) {
                    li.add(m.group(i + 1));
                }
                list.add(li);
            }
            return JSON.toJSONString(list);
        }

        /**
         * GET 请求，返回响应体和JSON格式的响应头
         */
        public JsData GET(String url, String head) {
            JsData jsData = new JsData();
            try {
                // head is a JSON object of request headers. On any failure, body is set to "error"
                // and head stays null.
                Map map = JSON.parseObject(head, Map.class);
                Response response = OkHttpUtil.getResponseToGET(url, map);
                jsData.body = response.body().string();
                // toMultimap maps each header name to its list of values.
                jsData.head = JSON.toJSONString(response.headers().toMultimap());
            } catch (Exception e) {
                e.printStackTrace();
                jsData.body = "error";
            }
            return jsData;
        }

        /**
         * POST 请求，返回响应体和JSON格式的响应头
         */
        public JsData POST(String url, String head, String body) {
            JsData jsData = new JsData();
            try {
                Map map = JSON.parseObject(head, Map.class);
                Response response = OkHttpUtil.getResponseToPOST(url, map, body);
                jsData.body = response.body().string();
                jsData.head = JSON.toJSONString(response.headers().toMultimap());
            } catch (Exception e) {
                jsData.body = "error";
            }
            return jsData;
        }

        public void sout(String s) {
            System.out.println(s);
        }
    }

    public interface JsCall {
        void Out(Object out);
    }

    public static class JsData {
        public String body;
        public String head;
    }
}
