package com.mivorio.dev771023.app934701;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;

import java.util.Locale;

/**
 * Base of the app's screens: sets the screen's layout, its toolbar and Up, and for a detail screen
 * the detail styles.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether the app's theme is the named one, by the theme's resource name.
     */
    public static class ThemeChecker {
        public boolean isTheme(Activity activity, String name) {
            int themeId = ThemeHelper.getThemeId(activity);
            return themeId != 0 && activity.getResources().getResourceEntryName(themeId).toLowerCase(Locale.ROOT).contains(name);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        }
        if (isParentReachable() && getParentClass() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Up starts the parent screen, over which the screens above it are closed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> parent = getParentClass();
        if (item.getItemId() != android.R.id.home || parent == null) {
            return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
        return true;
    }

    /**
     * The first class of getParentClassNamesArray() that exists and is not this screen, or null.
     */
    private Class<?> getParentClass() {
        for (String name : getParentClassNamesArray()) {
            try {
                Class<?> parent = Class.forName(name);
                if (parent != getClass()) {
                    return parent;
                }
            } catch (ClassNotFoundException ignored) {
            }
        }
        return null;
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /**
     * The detail style that the theme's detailOverrides attribute names.
     */
    protected int getDetailOverridesResId() {
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.detailOverrides, value, true);
        return value.resourceId;
    }

    public void onDelayedAdLoad() {
    }

    /**
     * Sets the screen's layout with setContentView(int).
     */
    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();
}
