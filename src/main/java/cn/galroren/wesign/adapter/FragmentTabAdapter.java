package cn.galroren.wesign.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Shows one fragment of a list at a time in a container, the one whose radio button (in the same
 * order as the list) is checked. The fragments stay added; the others are hidden, and the one
 * left and the one shown are paused and resumed by hand.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

    public interface OnRgsExtraCheckedChangedListener {
        void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
    }

    private final FragmentActivity fragmentActivity;
    private final List<Fragment> fragments;
    private final int fragmentContentId;
    private final RadioGroup rgs;
    private int currentTab;
    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

    public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId,
                              RadioGroup rgs) {
        this.fragmentActivity = fragmentActivity;
        this.fragments = fragments;
        this.fragmentContentId = fragmentContentId;
        this.rgs = rgs;
        // The first tab shows at the start.
        fragmentActivity.getSupportFragmentManager().beginTransaction()
                .add(fragmentContentId, fragments.get(0)).commit();
        rgs.setOnCheckedChangeListener(this);
    }

    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
        this.onRgsExtraCheckedChangedListener = listener;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        int index = 0;
        for (int i = 0; i < rgs.getChildCount(); i++) {
            if (!(rgs.getChildAt(i) instanceof RadioButton)) continue;
            if (rgs.getChildAt(i).getId() == checkedId) {
                showTab(index);
                if (onRgsExtraCheckedChangedListener != null) {
                    onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, index);
                }
                return;
            }
            index++;
        }
    }

    private void showTab(int index) {
        if (index == currentTab || index >= fragments.size()) return;
        Fragment current = fragments.get(currentTab);
        Fragment next = fragments.get(index);
        current.onPause();
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        ft.hide(current);
        if (next.isAdded()) {
            next.onResume();
        } else {
            ft.add(fragmentContentId, next);
        }
        ft.show(next).commit();
        currentTab = index;
    }
}
