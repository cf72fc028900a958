/*
 * Robolectric tests load the app's resources through the test application and check that generated
 * ids, layouts, themes, menus, preference XML and formatted strings resolve and agree with each
 * other. Several tests walk a table of ids and assert on what the framework returns for each
 * entry; the only state shared between tests is the application field.
 */
package de.lordevik.dicticc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupMenu;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /**
     * Empty subclass so Robolectric can build a real PreferenceActivity to host the preference
     * XML.
     */
    public static class Settings extends PreferenceActivity {}

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void everyIdNamesItsResource() throws Exception {
        Resources res = app.getResources();
        // Reflects over each nested R class and each of its public int fields, so the class's
        // simple name must equal the resource type and the field name the entry; R.layout.main
        // must resolve to type "layout", entry "main".
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
                assertEquals(field.getName(), res.getResourceEntryName(id));
                // Drawables are also loaded, so an unreadable drawable file fails here rather than
                // only when a screen shows it.
                if (type == R.drawable.class) {
                    assertNotNull(res.getDrawable(id, null));
                }
            }
        }
    }

    @Test
    public void layoutsInflateWithTheirViews() {
        // Row format: layout id first, then the view ids that must exist in the inflated tree.
        int[][] layouts = {
            {R.layout.aboutscreen, R.id.heading, R.id.text},
            {R.layout.listitem_dictionary, R.id.text, R.id.selector},
            {R.layout.listitem_groupheader, R.id.heading},
            {R.layout.listitem_plaintext, R.id.text},
            {R.layout.listitem_translation, R.id.translation_1, R.id.translation_2, R.id.translation_3},
            {R.layout.main, R.id.dictselectbutton, R.id.dictswapbutton, R.id.searchbox, R.id.contentlist},
        };
        // Inflating under the manifest theme lets theme attributes used inside the layouts
        // resolve.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, app.getApplicationInfo().theme));
        for (int[] layout : layouts) {
            View root = inflater.inflate(layout[0], null);
            for (int i = 1; i < layout.length; i++) {
                assertNotNull(root.findViewById(layout[i]));
            }
        }
    }

    @Test
    public void themesGiveTheirOwnStyles() {
        // Row format: theme first, then the style each entry of attrs must resolve to, in the same
        // order.
        int[][] themes = {
            {R.style.Dark, R.style.group_header_d, R.style.translation_left_d, R.style.translation_right_d},
            {R.style.Light, R.style.group_header_l, R.style.translation_left_l, R.style.translation_right_l},
        };
        int[] attrs = {R.attr.groupHeader, R.attr.translationLeft, R.attr.translationRight};
        for (int[] theme : themes) {
            TypedArray styles = new ContextThemeWrapper(app, theme[0]).obtainStyledAttributes(attrs);
            for (int i = 0; i < attrs.length; i++) {
                // The offset skips the theme id; the fallback 0 is never a valid id, so an
                // attribute the theme leaves unset fails.
                assertEquals(theme[i + 1], styles.getResourceId(i, 0));
            }
        }
    }

    @Test
    public void menusInflateWithTheirItems() {
        // Row format: menu id, then pairs of item id and title string id.
        int[][] menus = {
            {R.menu.dictimport_menu, R.id.import_all_dictionaries, R.string.import_all_dictionaries},
            {R.menu.dictselect_menu, R.id.import_dictionary, R.string.import_dictionary,
                R.id.download_dictionaries, R.string.download_dictionaries},
            {R.menu.searchactivity_menu, R.id.settings, R.string.settings, R.id.help, R.string.help,
                R.id.facebook, R.string.p_support_facebook},
        };
        for (int[] items : menus) {
            PopupMenu popup = new PopupMenu(app, null);
            popup.inflate(items[0]);
            // Steps by two over the pairs; for dictimport_menu i is only 1, comparing the item
            // items[1] with the string items[2].
            for (int i = 1; i < items.length; i += 2) {
                assertEquals(app.getString(items[i + 1]), popup.getMenu().findItem(items[i]).getTitle());
            }
        }
    }

    @Test
    public void preferencesInflateAndPairLocations() {
        Settings settings = Robolectric.buildActivity(Settings.class).create().get();
        settings.addPreferencesFromResource(R.xml.preferences);
        ListPreference location = (ListPreference) settings.findPreference("location");
        // Choosing value "internal" must yield the label "Internal memory", which holds only if
        // the entries and entry values line up by index.
        location.setValue("internal");
        assertEquals("Internal memory", location.getEntry());
    }

    @Test
    public void countTextsFormatAndAppIsLabelled() {
        assertEquals(app.getString(R.string.app_name), app.getApplicationInfo().loadLabel(app.getPackageManager()));
        // Both count strings take a format argument; 7 must fill the placeholder.
        assertEquals("7 words imported", app.getString(R.string.count_words_imported, 7));
        assertEquals("7 results", app.getString(R.string.result_count_toast, 7));
    }
}
