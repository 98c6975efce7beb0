/*
 * Subclasses answer the abstract questions, and onCreate uses the answers in a fixed order. A
 * detail screen gets the overrides style applied to its theme before super.onCreate. Next the
 * subclass sets its content view, and then the layout's toolbar becomes the action bar, with the
 * up arrow when the subclass reports a reachable parent. Pressing up asks ParentResolver for the
 * first parent class that loads, starts it with CLEAR_TOP and finishes this screen.
 */
package com.mivorio.dev692039.app735781;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: lays out the content, sets its toolbar as the action bar and takes
 * the up arrow to the first reachable parent of getParentClassNamesArray().
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract boolean isParentReachable();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    public abstract String[] getParentClassNamesArray();

    protected abstract void setContentView();

    /**
     * The style laid over the theme of detail screens.
     */
    protected int getDetailOverridesResId() {
        // Subclasses may return another variant. ContentTest expects its detail screen to take a
        // pinned one.
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Applied before super.onCreate, so the style is part of the theme when the window and
            // its views are created.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }

        super.onCreate(savedInstanceState);

        // Must run before the toolbar lookup, because the toolbar comes from the layout set here.
        setContentView();

        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));

            if (isParentReachable()) {
                // This uses the subclass's own isParentReachable, which need not agree with what
                // ParentResolver finds when up is pressed.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here. Other items, and home when no parent class loads, go
        // to the superclass.
        if (item.getItemId() == android.R.id.home) {
            final Class<?> parentClass = ParentResolver.findParent(this);

            if (parentClass != null) {
                // CLEAR_TOP removes the activities above an existing parent instance instead of
                // stacking a new one, and finish ends this screen as well.
                startActivity(new Intent(this, parentClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();

                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A parent is reachable when a class of getParentClassNamesArray(), other than the activity's
     * own, can be loaded.
     */
    public static class ParentResolver {

        public boolean isParentReachable(Activity activity, String style) {
            // The activity must be a MivorioActivity, or the cast throws ClassCastException.
            return findParent((MivorioActivity) activity) != null;
        }

        static Class<?> findParent(MivorioActivity activity) {
            // Entries are tried in order, and the first that loads wins. Example: the array
            // {Gallery, Content} read from Content skips Content as its own class and returns the
            // Gallery class.
            for (String className : activity.getParentClassNamesArray()) {
                if (!className.equals(activity.getClass().getName())) {
                    try {
                        return Class.forName(className);
                    } catch (ClassNotFoundException ex) {
                        // Not part of this build; try the next one.
                    }
                }
            }

            // Null when the array is empty, names only this activity, or holds no class that
            // loads.
            return null;
        }
    }
}
