/*
 * Base fragment for the app's screens. It holds a GameBoard presenter and a leave view, reads the
 * home fragment's id or tag from its arguments once the activity is created, and then calls
 * findView. backToHome removes this fragment, shows that home fragment and reloads it through a
 * detach/attach pair. Subclasses supply findView and onTabChanged, and setCurrentTab drives the
 * latter.
 */
package ru.velmerex.sort;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ru.velmerex.sort.game.board.GameBoard;

public abstract class DBFragment extends Fragment implements IDBFragmentConstants
{
    /**
     * Set only through setPresenter and null until then.
     */
    private GameBoard presenter;
    public View gameLeaveView;
    private int mIdFragment;
    private String mNameFragment;
    private boolean isExtractData;
    private boolean isFirstInTab;
    /**
     * Stays -1 until setCurrentTab is called.
     */
    private int currentTab = -1;

    public DBFragment()
    {
    }

    public boolean isCheckBack()
    {
        return false;
    }

    public final void resetState()
    {
    }

    public boolean isFirstInTab()
    {
        return isFirstInTab;
    }

    public void setFirstInTab(boolean firstInTab)
    {
        isFirstInTab = firstInTab;
    }

    public abstract void findView();

    public final void releaseResources()
    {
    }

    public void notifyData()
    {
    }

    public void justNotifyData()
    {
    }

    public final GameBoard getPresenter()
    {
        return presenter;
    }

    public final void setPresenter(GameBoard presenter)
    {
        this.presenter = presenter;
    }

    public final View getGameLeaveView()
    {
        return gameLeaveView;
    }

    public final void setGameLeaveView(View gameLeaveView)
    {
        this.gameLeaveView = gameLeaveView;
    }

    /**
     * Removing this fragment and showing home happen in one transaction. If no home fragment is
     * found, only the removal is committed. Home is then reloaded, so it resumes with what changed
     * meanwhile. Failures are recorded rather than thrown.
     */
    public void backToHome(FragmentActivity activity)
    {
        try {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.remove(this);
            Fragment fragmentHome = getFragmentHome(activity);
            if (fragmentHome != null) {
                ft.show(fragmentHome);
            }
            ft.commit();
            // instanceof is false for null, so a missing home fragment skips the reload.
            if (fragmentHome instanceof DBFragment) {
                ((DBFragment) fragmentHome).reloadFragment(activity.getSupportFragmentManager());
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static void hidePopup(boolean skipFacebookButton)
    {
    }

    /***
     * Default-argument bridge: bit 0 of mask selects the default value true.
     */
    public static void dismissPopup(boolean skipFacebookButton, int mask, Object handler)
    {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: hidePopup");
        }
        // Example: mask 1 calls hidePopup(true) whatever skipFacebookButton is, while mask 0
        // passes skipFacebookButton through; a non-null handler is rejected above.
        hidePopup((mask & 1) != 0 ? true : skipFacebookButton);
    }

    private Fragment getFragmentHome(FragmentActivity activity)
    {
        // An id above zero takes precedence over the tag; getInt yields 0 when the key is absent,
        // so a missing id falls through to the tag lookup.
        if (mIdFragment > 0) {
            return activity.getSupportFragmentManager().findFragmentById(mIdFragment);
        } else {
            if (!TextUtils.isEmpty(mNameFragment)) {
                return activity.getSupportFragmentManager().findFragmentByTag(mNameFragment);
            }
        }
        return null;
    }

    /***
     * Chang Tab
     * @param currentTab
     */
    public abstract void onTabChanged(int currentTab);

    public final void setCurrentTab(int currentTab)
    {
        this.currentTab = currentTab;
        // The stored value is passed on to the subclass at once, even when it has not changed.
        onTabChanged(this.currentTab);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The flag survives view recreation, such as the detach/attach in reloadFragment, so the
        // arguments are read and findView runs only once per instance.
        if (!isExtractData) {
            isExtractData = true;
            onExtractData();
            findView();
        }
    }

    public void onExtractData()
    {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mNameFragment = bundle.getString("name_fragment");
            mIdFragment = bundle.getInt("id_fragment");
        }
    }

    public void reloadFragment(FragmentManager fragmentManager)
    {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Reordering is turned off so that the detach and the attach run as written and
                // the view is rebuilt.
                ft.setReorderingAllowed(false);
            }
            // Exceptions from building or committing the transaction are recorded rather than
            // thrown.
            ft.detach(this).attach(this).commit();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void startLoadData()
    {

    }

}
