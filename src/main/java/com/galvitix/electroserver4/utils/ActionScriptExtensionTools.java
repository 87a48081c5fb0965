package com.galvitix.electroserver4.utils;

import com.galvitix.electroserver4.enumerations.PluginType;
import com.galvitix.electroserver4.extensions.ChainAction;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Engine-level helpers for script components: the script engine, the functions a script must
 * define to stand for a Java interface, and error reports.
 */
public class ActionScriptExtensionTools {
    private final static Logger logger = LoggerFactory.getLogger(ActionScriptExtensionTools.class);

    /**
     * Top-level function declarations (<code>function name(</code>) and function assignments
     * (<code>name = function</code>).
     */
    private static final Pattern FUNCTION = Pattern.compile("\\bfunction\\s+(\\w+)\\s*\\(|\\b(\\w+)\\s*=\\s*function\\b");

    /**
     * Lines of source shown on each side of the failing line.
     */
    private static final int CONTEXT_LINES = 2;

    /**
     * Returns code to append to the script before it is evaluated, so that the script implements
     * the main interface and every optional interface it takes up. An optional interface is taken
     * up, and added to implementedInterfaces, when the script defines a function named after any
     * of its methods. Each method of those interfaces that the script lacks gets a stub: without
     * it the engine hands out no interface at all. A stub returns OkAndContinue where a ChainAction
     * is expected and null elsewhere. The script is only scanned, so the engine arguments are not
     * used.
     */
    public static String fleshOutInterfaceMethods(ScriptEngine engine, Invocable invocable, Class<?> mainInterface, List<Class> possibleInterfaces, List<Class> implementedInterfaces, String script) {
        Set<String> declared = new HashSet<String>();
        Matcher matcher = FUNCTION.matcher(script);
        while (matcher.find()) {
            declared.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
        }
        Set<String> defined = new HashSet<String>(declared);
        StringBuilder stubs = new StringBuilder();
        appendStubs(mainInterface, defined, stubs);
        for (Class possibleInterface : possibleInterfaces) {
            for (Method method : possibleInterface.getMethods()) {
                if (declared.contains(method.getName())) {
                    implementedInterfaces.add(possibleInterface);
                    appendStubs(possibleInterface, defined, stubs);
                    break;
                }
            }
        }
        return stubs.toString();
    }

    private static void appendStubs(Class<?> type, Set<String> defined, StringBuilder stubs) {
        for (Method method : type.getMethods()) {
            if (defined.add(method.getName())) {
                stubs.append("\nfunction ").append(method.getName()).append("() { return ");
                stubs.append(method.getReturnType() == ChainAction.class ? "Packages." + ChainAction.class.getName() + ".OkAndContinue" : "null");
                stubs.append("; }");
            }
        }
    }

    /**
     * Points at the failing line of a script error and shows the source around it, or returns
     * null when the error carries no line number.
     */
    public static String generateDebuggingInformation(String script, Exception e) {
        if (!(e instanceof ScriptException) || ((ScriptException) e).getLineNumber() < 1) {
            return null;
        }
        int errorLine = ((ScriptException) e).getLineNumber();
        String[] lines = script.split("\r?\n", -1);
        StringBuilder info = new StringBuilder("Script error at line " + errorLine + ": " + e.getMessage());
        for (int i = Math.max(1, errorLine - CONTEXT_LINES); i <= Math.min(lines.length, errorLine + CONTEXT_LINES); i++) {
            info.append('\n').append(i == errorLine ? "> " : "  ").append(i).append(": ").append(lines[i - 1]);
        }
        return info.toString();
    }

    /**
     * Creates the engine that runs ActionScript components, failing with a plain message when
     * none of that name is installed.
     */
    public static ScriptEngine createEngine() {
        String engineName = PluginType.ActionScript.getEngineName();
        ScriptEngine engine = new ScriptEngineManager().getEngineByName(engineName);
        if (engine == null) {
            throw new IllegalStateException("No script engine named '" + engineName + "' is installed");
        }
        return engine;
    }

    /**
     * Evaluates the script with the stubs for mainInterface and the optional interfaces it takes
     * up, and returns those optional interfaces. An evaluation error is logged with debugging
     * information and rethrown unchecked.
     */
    public static List<Class> evaluate(ScriptEngine engine, Class<?> mainInterface, List<Class> possibleInterfaces, String script) {
        List<Class> implementedInterfaces = new ArrayList<Class>();
        String fullScript = script + fleshOutInterfaceMethods(engine, (Invocable) engine, mainInterface, possibleInterfaces, implementedInterfaces, script);
        try {
            engine.eval(fullScript);
        } catch (ScriptException e) {
            String extraInfo = generateDebuggingInformation(fullScript, e);
            if (extraInfo != null) {
                logger.error(extraInfo);
            }
            throw new RuntimeException(e);
        }
        return implementedInterfaces;
    }

    /**
     * Calls a script function by name. A missing function or a script error is logged and
     * swallowed.
     */
    public static void invokeCallback(Invocable invocable, String methodName, Object... args) {
        try {
            invocable.invokeFunction(methodName, args);
        } catch (NoSuchMethodException nsme) {
            logger.error("Unable to locate callback method '" + methodName + "'", nsme);
        } catch (ScriptException se) {
            logger.error("Error while invoking callback method '" + methodName + "'", se);
        }
    }
}
