package com.hcl.onetest.results.log.fluent.internal;

import java.lang.reflect.Executable;
import java.lang.reflect.Parameter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Collects and reports validation problems.
 */
public class Validation {

    /**
     * List of all problems found.
     */
    @Getter
    private final List<Problem> problems = new ArrayList<>();

    /**
     * Adds a problem.
     *
     * @param where   context in which the problem was detected
     * @param message problem description
     */
    public void addProblem(Object where, String message) {
        // The message is stored verbatim, so braces and quotes in it are not treated as
        // MessageFormat syntax.
        problems.add(new Problem(where, message));
    }

    /**
     * Adds a problem.
     *
     * @param where   context in which the problem was detected
     * @param message problem message pattern (see {@link MessageFormat})
     * @param tokens  placeholder values for the problem message pattern (see
     *                {@link MessageFormat})
     */
    public void addProblem(Object where, String message, Object... tokens) {
        // MessageFormat treats single quotes as escapes, so a literal quote in the pattern must be
        // written as two quotes.
        problems.add(new Problem(where, MessageFormat.format(message, tokens)));
    }

    /**
     * Checks whether any problems were reported.
     *
     * @return {@code true} if at least one problem was reported
     */
    public boolean hasErrors() {
        return !problems.isEmpty();
    }

    /**
     * Creates a sub validation context which reports problems with a known
     * context.
     *
     * @param where validation context
     * @return pre-configured context-bound sub validation
     */
    public SubValidation on(Object where) {
        return new SubValidation(where);
    }

    @Override
    public String toString() {
        if (hasErrors()) {
            StringBuilder sb = new StringBuilder();
            if (problems.size() == 1) {
                // A single problem gets a singular header and no index.
                sb.append("A problem was found: \n");
                problems.get(0).append(sb);
            } else {
                // Problems are numbered from zero, so three problems print as #0, #1 and #2.
                sb.append(problems.size()).append(" problems found:");
                for (int i = 0; i < problems.size(); i++) {
                    sb.append("\n#").append(i).append(":\n");
                    problems.get(i).append(sb);
                }
            }
            return sb.toString();
        } else {
            return "No problems found.";
        }
    }

    /**
     * Convenience type for on-going context-bound problem reporting.
     */
    @RequiredArgsConstructor(access = AccessLevel.PROTECTED)
    public class SubValidation {

        /**
         * Current context.
         */
        private final Object where;

        /**
         * Adds a problem for current context.
         *
         * @param message problem description
         */
        public void addProblem(String message) {
            Validation.this.addProblem(where, message);
        }

        /**
         * Adds a problem for current context.
         *
         * @param message problem description
         * @param tokens  placeholder values for the problem message pattern (see
         *                {@link MessageFormat})
         */
        public void addProblem(String message, Object... tokens) {
            Validation.this.addProblem(where, message, tokens);
        }

    }

    /**
     * Pairs a context element with its message; the element decides how the location is printed.
     */
    @RequiredArgsConstructor
    private static class Problem {

        private final Object element;
        private final String message;

        /**
         * Class, Executable and Parameter get readable reflective descriptions; any other context
         * prints through its own toString, and null prints as "null".
         */
        private void appendCoordinates(StringBuilder sb) {
            if (element instanceof Class) {
                classDescription((Class<?>) element, sb);
            } else if (element instanceof Executable) {
                methodDescription((Executable) element, sb);
            } else if (element instanceof Parameter) {
                parameterDescription((Parameter) element, sb);
            } else {
                sb.append(element);
            }
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            appendCoordinates(sb);
            return sb.append(": ").append(message).toString();
        }

        /**
         * Writes the two-line tab-indented block used in the multi-problem report, without a
         * trailing newline.
         */
        public StringBuilder append(StringBuilder sb) {
            sb.append("\tOn   : ");
            appendCoordinates(sb);
            sb.append("\n\tIssue: ");
            return sb.append(message);
        }

        private static void classDescription(Class<?> clazz, StringBuilder sb) {
            sb.append("class ").append(clazz.getName());
        }

        private static void methodDescription(Executable method, StringBuilder sb) {
            // Parameter types are joined by commas without spaces, for example "method
            // a.B.run(int,java.lang.String)".
            sb.append("method ").append(method.getDeclaringClass().getName()).append('.').append(method.getName()).append('(');
            boolean comma = false;
            for (Class<?> type : method.getParameterTypes()) {
                if (comma) {
                    sb.append(",");
                }
                sb.append(type.getTypeName());
                comma = true;
            }
            sb.append(')');
        }

        private static void parameterDescription(Parameter parameter, StringBuilder sb) {
            // Parameter names are only the real source names when the class was compiled with
            // parameter metadata; otherwise they read like arg0.
            sb.append("parameter ").append(parameter.getName()).append(" in ");
            methodDescription(parameter.getDeclaringExecutable(), sb);
        }

    }

}
