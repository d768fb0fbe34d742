package com.elveza.calrarex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.elveza.android.util.AppContext;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Screens that a user can read and tap: every layout view that the built code looks up (to handle a click, read or
 * fill it) has a size as inflated, and every string that the code formats takes the arguments that its callers pass.
 * A layout belongs to the module of the code that uses it, a string to that of its values file (other: the
 * libraries); findings of every module are printed, those of the modules in {@link #MODULES} fail the test.
 */
@RunWith(DeviceRunner.class)
@Config(application = android.app.Application.class)
public class ReadableScreensTest {
    /** The modules whose layouts and strings are mended; it grows as each module's are. */
    private static final List<String> MODULES = Arrays.asList("other", "modulebase", "modulehome", "moduleh5", "modulevod",
            "modulemillion", "modulesocial", "modulelive", "modulemessage", "moduleme");
    private static final Pattern SPECIFIER = Pattern.compile("%(\\d+\\$)?[-#+ 0,(]*\\d*(\\.\\d+)?([a-zA-Z%])");

    /** Path under src/main/java of each built file, to its text. */
    private static final Map<String, String> sSources = new TreeMap<>();
    private static final Map<String, Set<String>> sLayoutModules = new HashMap<>();
    private static final Set<String> sLookedUpIds = new TreeSet<>();

    @BeforeClass
    public static void readSources() throws Exception {
        String pom = new String(Files.readAllBytes(Paths.get("pom.xml")), StandardCharsets.UTF_8);
        List<Pattern> excluded = new ArrayList<>();
        Matcher exclude = Pattern.compile("<exclude>(.*?)</exclude>").matcher(pom);
        while (exclude.find()) {
            excluded.add(Pattern.compile(exclude.group(1).replace(".", "\\.").replace("**", "@")
                    .replace("*", "[^/]*").replace("@", ".*")));
        }
        Path root = Paths.get("src/main/java");
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList())) {
                String name = root.relativize(file).toString().replace(File.separatorChar, '/');
                if (excluded.stream().noneMatch(p -> p.matcher(name).matches())) {
                    sSources.put(name, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                }
            }
        }
        for (Map.Entry<String, String> source : sSources.entrySet()) {
            Matcher use = Pattern.compile("R\\.(layout|id)\\.(\\w+)").matcher(source.getValue());
            while (use.find()) {
                if (use.group(1).equals("id")) {
                    sLookedUpIds.add(use.group(2));
                } else {
                    sLayoutModules.computeIfAbsent(use.group(2), k -> new TreeSet<>())
                            .addAll(moduleOf(source.getKey()));
                }
            }
        }
        // A layout that another includes belongs to that layout's modules.
        for (int pass = 0; pass < 3; pass++) {
            for (String layout : layouts()) {
                Set<String> owners = sLayoutModules.get(layout);
                Matcher use = Pattern.compile("@layout/(\\w+)").matcher(layoutText(layout));
                while (owners != null && use.find()) {
                    sLayoutModules.computeIfAbsent(use.group(1), k -> new TreeSet<>()).addAll(owners);
                }
            }
        }
    }

    @Test
    public void everyViewThatTheCodeLooksUpHasASize() throws Exception {
        // What the application's start sets up for the views: the image pipeline and the shared context.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        AppContext.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> findings = new ArrayList<>();
        for (String layout : layouts()) {
            if (!sLayoutModules.containsKey(layout) || layoutText(layout).contains("<merge")) {
                // A merged layout is a custom view's inside: it is looked at where the view stands.
                continue;
            }
            FrameLayout parent = new FrameLayout(activity);
            try {
                LayoutInflater.from(activity).inflate(activity.getResources()
                        .getIdentifier(layout, "layout", activity.getPackageName()), parent, true);
            } catch (RuntimeException | LinkageError e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                findings.add(finding(sLayoutModules.get(layout), layout + ".xml", "-", "does not inflate: " + cause));
                continue;
            }
            for (int i = 0; i < parent.getChildCount(); i++) {
                // A root that its parent sizes by weight (0dp) takes the whole of it.
                ViewGroup.LayoutParams params = parent.getChildAt(i).getLayoutParams();
                params.width = params.width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : params.width;
                params.height = params.height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : params.height;
            }
            List<View> views = new ArrayList<>();
            collect(parent, views);
            parent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            for (View view : views) {
                String id = view.getId() > 0 ? activity.getResources().getResourceEntryName(view.getId()) : null;
                if (sLookedUpIds.contains(String.valueOf(id)) && !sizedLater(view)
                        && (view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0)) {
                    findings.add(finding(sLayoutModules.get(layout), layout + ".xml", id, view.getClass()
                            .getSimpleName() + " is " + view.getMeasuredWidth() + "x" + view.getMeasuredHeight()
                            + ": wrap_content with no text, image, background, hint, child or fixed size"));
                }
            }
        }
        assertEquals("", report(findings));
    }

    @Test
    public void everyFormattedStringTakesItsCallersArguments() throws Exception {
        Map<String, String> strings = new HashMap<>();
        Map<String, Set<String>> owners = new HashMap<>();
        File[] values = new File("src/main/res/values").listFiles();
        for (File file : values) {
            // A string belongs to the module of its values file (start_home: modulehome), where it is mended.
            Matcher module = Pattern.compile("(module\\w+?|start_home)_").matcher(file.getName());
            String owner = !module.lookingAt() ? "other" : module.group(1).replace("start_home", "modulehome");
            Matcher string = Pattern.compile("<string name=\"(\\w+)\"[^>]*>(.*?)</string>", Pattern.DOTALL)
                    .matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            while (string.find()) {
                strings.put(string.group(1), string.group(2));
                owners.put(string.group(1), Collections.singleton(owner));
            }
        }
        Map<String, List<String>> mismatches = new TreeMap<>();
        Map<String, Integer> callsWithArguments = new HashMap<>();
        for (Map.Entry<String, String> source : sSources.entrySet()) {
            String text = source.getValue();
            Matcher call = Pattern.compile("(\\w*)\\s*\\.?\\s*(getString|String\\.format)\\(").matcher(text);
            while (call.find()) {
                List<String> args = arguments(text, call.end());
                boolean format = call.group(2).startsWith("String");
                if (format && !args.isEmpty() && args.get(0).trim().matches("Locale\\.\\w+(\\(\\))?")) {
                    args.remove(0);
                }
                Matcher id = Pattern.compile(format ? "^\\s*\\S*getString\\(\\s*R\\.string\\.(\\w+)\\s*\\)\\s*$"
                        : "^\\s*R\\.string\\.(\\w+)\\s*$").matcher(args.isEmpty() ? "" : args.get(0));
                if (!id.find() || !strings.containsKey(id.group(1)) || (!format && args.size() == 1)
                        || (!format && Character.isUpperCase((call.group(1) + "a").charAt(0)))) {
                    continue;
                }
                callsWithArguments.merge(id.group(1), 1, Integer::sum);
                int taken = specifiers(strings.get(id.group(1)));
                if (taken != args.size() - 1) {
                    mismatches.computeIfAbsent(id.group(1), k -> new ArrayList<>()).add(finding(owners.get(
                            id.group(1)), "strings", id.group(1), "takes " + taken + " arguments where "
                            + source.getKey() + " passes " + (args.size() - 1)));
                }
            }
        }
        String all = String.join("\n", sSources.values());
        List<String> findings = new ArrayList<>();
        for (Map.Entry<String, List<String>> string : mismatches.entrySet()) {
            // A string without arguments that other callers show as it is drops the arguments of these.
            boolean shownAsItIs = all.split("R\\.string\\." + string.getKey() + "\\b", -1).length - 1
                    > callsWithArguments.get(string.getKey());
            if (!shownAsItIs || specifiers(strings.get(string.getKey())) > 0) {
                findings.addAll(string.getValue());
            }
        }
        assertEquals("", report(findings));
    }

    private static List<String> layouts() {
        return Arrays.stream(new File("src/main/res/layout").list()).map(f -> f.replace(".xml", ""))
                .sorted().collect(Collectors.toList());
    }

    private static String layoutText(String layout) {
        try {
            return new String(Files.readAllBytes(Paths.get("src/main/res/layout", layout + ".xml")),
                    StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static Set<String> moduleOf(String source) {
        Matcher module = Pattern.compile("com/elveza/(module\\w+?)/").matcher(source);
        return new TreeSet<>(Arrays.asList(module.lookingAt() ? module.group(1) : "other"));
    }

    /** Every view of the tree, each made visible so that it is measured as it shows when the code shows it. */
    private static void collect(View view, List<View> views) {
        views.add(view);
        view.setVisibility(View.VISIBLE);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /**
     * A stub takes the size of the layout that it inflates, a list or pager (and what holds it) that of its rows, and
     * a view that the layout sets at 0 (a status bar's room) the size that the code gives it.
     */
    private static boolean sizedLater(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (view instanceof ViewStub || view instanceof AdapterView || view instanceof RecyclerView
                || view instanceof ViewPager || params.width == 0 || params.height == 0) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (sizedLater(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The top-level arguments of the call whose parenthesis opens just before {@code from}. */
    private static List<String> arguments(String text, int from) {
        List<String> args = new ArrayList<>();
        int depth = 0;
        int start = from;
        for (int i = from; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' || c == '\'') {
                for (i++; text.charAt(i) != c; i++) {
                    i += text.charAt(i) == '\\' ? 1 : 0;
                }
            } else if (c == '(' || c == '[' || c == '{') {
                depth++;
            } else if ((c == ')' || c == ']' || c == '}') && depth-- == 0) {
                if (i > start || !args.isEmpty()) {
                    args.add(text.substring(start, i));
                }
                return args;
            } else if (c == ',' && depth == 0) {
                args.add(text.substring(start, i));
                start = i + 1;
            }
        }
        return args;
    }

    /** How many arguments a format string takes: its highest position, or its count of plain specifiers. */
    private static int specifiers(String format) {
        int taken = 0;
        int sequential = 0;
        Matcher specifier = SPECIFIER.matcher(format);
        while (specifier.find()) {
            if (specifier.group(3).equals("%") || specifier.group(3).equals("n")) {
                continue;
            }
            taken = specifier.group(1) == null ? Math.max(taken, ++sequential)
                    : Math.max(taken, Integer.parseInt(specifier.group(1).replace("$", "")));
        }
        return taken;
    }

    private static String finding(Set<String> modules, String file, String id, String what) {
        return String.join(",", modules) + "\t" + file + "\t" + id + "\t" + what;
    }

    /** Prints every finding (for the modules' lists) and answers those of the mended modules. */
    private static String report(List<String> findings) {
        StringBuilder failed = new StringBuilder();
        for (String finding : findings) {
            System.out.println("READABLE\t" + finding);
            String modules = finding.substring(0, finding.indexOf('\t'));
            if (Arrays.stream(modules.split(",")).anyMatch(MODULES::contains)) {
                failed.append(finding).append('\n');
            }
        }
        return failed.toString();
    }
}
