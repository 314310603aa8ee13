// Stand-in for the support library's DialogFragment: the framework DialogFragment under the
// support name.
package android.support.v4.app;

public class DialogFragment extends android.app.DialogFragment {
}
