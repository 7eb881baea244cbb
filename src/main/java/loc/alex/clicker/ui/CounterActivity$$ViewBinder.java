/*
 * Binds CounterActivity's views by id into its package-private fields. Each lookup is required, so
 * a missing view fails during bind, and each view is cast to its field's type. The click button
 * also gets a debouncing listener that forwards to the activity's onClick. unbind nulls the three
 * fields but leaves the listener on the view.
 */
package loc.alex.clicker.ui;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import loc.alex.clicker.R;

public class CounterActivity$$ViewBinder<T extends CounterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtCounter, "field 'counter'");
    target.counter = finder.castView(view, R.id.txtCounter, "field 'counter'");
    view = finder.findRequiredView(source, R.id.pbCounter, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.pbCounter, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.btnClick, "field 'button' and method 'onClick'");
    target.button = finder.castView(view, R.id.btnClick, "field 'button'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.counter = null;
    target.progressBar = null;
    target.button = null;
  }
}
