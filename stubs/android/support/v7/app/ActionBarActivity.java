// Stand-in for the support library's ActionBarActivity (not served by the registries here): the
// called members only, handed on to the framework Activity.
package android.support.v7.app;

import android.app.Activity;

public class ActionBarActivity extends Activity {

	public ActionBar getSupportActionBar() {
		return new ActionBar(getActionBar());
	}

	public Object getLastCustomNonConfigurationInstance() {
		return getLastNonConfigurationInstance();
	}

	public Object onRetainCustomNonConfigurationInstance() {
		return null;
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return onRetainCustomNonConfigurationInstance();
	}
}
