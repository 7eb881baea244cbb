/*
 * Connects MainActivity's views to its fields and handlers: bind finds the list, the progress bar
 * and the add button in the layout, stores them on the target, and routes list item clicks to
 * onItemClick and button clicks to addAction, while unbind clears the three fields.
 */
package loc.alex.clicker.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import loc.alex.clicker.R;

/**
 * An implementation of {@link ButterKnife.ViewBinder} for {@link MainActivity}.
 * <p>
 * Do not modify! Do not reference directly!
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    @SuppressWarnings("unchecked")
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The same view is used for both the listView field and the item-click listener, so the
        // listener goes on the view that was just cast into target.listView.
        view = finder.findRequiredView(source, R.id.listView, "field 'listView' and method 'onItemClick'");
        target.listView = finder.castView(view, R.id.listView, "field 'listView'");
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onItemClick(p0, p1, p2, p3);
            }
        });
        view = finder.findRequiredView(source, R.id.pbMain, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.pbMain, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.btnAdd, "field 'button' and method 'addAction'");
        target.button = finder.castView(view, R.id.btnAdd, "field 'button'");
        // With the debouncing wrapper, doClick forwards to addAction, so a quick double tap does
        // not reach addAction twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(android.view.View p0) {
                target.addAction(p0);
            }
        });
    }

    /**
     * Drops the view references so the activity holds none after unbinding; the listeners set in
     * bind stay on the views.
     */
    @Override public void unbind(T target) {
        target.listView = null;
        target.progressBar = null;
        target.button = null;
    }
}
