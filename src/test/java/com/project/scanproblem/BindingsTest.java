/*
 * Loads each generated view-binding class by name with reflection and inflates it. It requires
 * every public instance field to be non-null, and checks that bind() on the inflated root returns
 * a binding whose root is that same view.
 */
package com.project.scanproblem;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Each class in databinding/ inflates its layout and binds every view. */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    /**
     * Each name becomes com.project.scanproblem.databinding.<name>Binding, so ActivityMain loads
     * ActivityMainBinding; a name with no such class fails with ClassNotFoundException.
     */
    private static final String[] BINDINGS = {"ActivityMain", "ActivityWeb", "DialogChatibagetkey", "DialogDownload",
            "DialogWait", "FloatWindowLogo", "FloatWindowScanAnswer", "FloatWindowSelect", "FloatWindowShowAnswer",
            "ViewShowAnswer", "ViewShowAnswerItem", "ViewShowListItem"};

    @Test
    public void everyBindingInflatesAndBindsItsLayout() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        for (String name : BINDINGS) {
            Class<?> type = Class.forName("com.project.scanproblem.databinding." + name + "Binding");
            Object binding = type.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            View root = (View) type.getMethod("getRoot").invoke(binding);
            for (Field field : type.getFields()) {
                // Static fields are skipped; each remaining public field must hold a view found in
                // the inflated layout.
                if (!Modifier.isStatic(field.getModifiers())) assertNotNull(name + "." + field.getName(), field.get(binding));
            }
            assertSame(root, type.getMethod("getRoot").invoke(type.getMethod("bind", View.class).invoke(null, root)));
        }
    }
}
