// Stand-in for the wheel view's OnItemSelectedListener (library not served): told the index a wheel stops on.
package picker.wheel.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
