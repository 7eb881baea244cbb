/*
 * Binds FormActivity's progress bar, name field and OK button by id into its package-private
 * fields, with each view required and cast to its field's type. It attaches no click listener, and
 * unbind clears the same three fields.
 */
package loc.alex.clicker.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import loc.alex.clicker.R;

public class FormActivity$$ViewBinder<T extends FormActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pbForm, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.pbForm, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.txtCounterId, "field 'text'");
    target.text = finder.castView(view, R.id.txtCounterId, "field 'text'");
    view = finder.findRequiredView(source, R.id.btnOk, "field 'button'");
    target.button = finder.castView(view, R.id.btnOk, "field 'button'");
  }

  @Override public void unbind(T target) {
    target.progressBar = null;
    target.text = null;
    target.button = null;
  }
}
