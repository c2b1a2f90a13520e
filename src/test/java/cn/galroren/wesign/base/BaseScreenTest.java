/*
 * Checks how BaseActivity and BaseFragment wire a presenter to a view and a model, using small
 * subclasses that all inflate dialog_progress. A typed activity gets a model and a presenter
 * holding both the screen and that model, and onStart is called once during setup. A raw subclass
 * gets neither. A Page added by Host reports itself through setSelectedFragment and is detached
 * when Host is destroyed.
 */
package cn.galroren.wesign.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.galroren.wesign.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {

	public static class ScreenModel implements BaseModel {
	}

	/**
	 * Counts onStart calls, and the tests expect exactly one after setup.
	 */
	public static class ScreenPresenter extends BasePresenter<ScreenModel, BaseView> {
		int started;

		@Override
		public void onStart() {
			started++;
		}
	}

	public static class Screen extends BaseActivity<ScreenPresenter, ScreenModel> implements BaseView {
		@Override
		public int getLayoutId() {
			return R.layout.dialog_progress;
		}

		@Override
		public void initView() {
		}

		@Override
		public void loadData() {
		}

		@Override
		public void showMsg(String msg) {
		}
	}

	/**
	 * With no type arguments the base class creates neither a presenter nor a model, as
	 * rawScreenHasNoPresenter checks.
	 */
	@SuppressWarnings("rawtypes")
	public static class RawScreen extends BaseActivity {
		@Override
		public int getLayoutId() {
			return R.layout.dialog_progress;
		}

		@Override
		public void initView() {
		}

		@Override
		public void loadData() {
		}
	}

	public static class Page extends BaseFragment<ScreenPresenter, ScreenModel> implements BaseView {
		@Override
		public int getLayoutId() {
			return R.layout.dialog_progress;
		}

		@Override
		public void initView() {
		}

		@Override
		public void loadData() {
		}

		@Override
		public void onBackPressed() {
		}

		@Override
		public void showMsg(String msg) {
		}
	}

	/**
	 * The Page reports itself through setSelectedFragment, which is how the test reaches it.
	 */
	public static class Host extends FragmentActivity implements BaseFragment.BaseInterface {
		BaseFragment selected;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// commitNow attaches the page before onCreate returns. With a plain commit, selected
			// could still be null when setup() finishes.
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Page()).commitNow();
		}

		@Override
		public void setSelectedFragment(BaseFragment selectedFragment) {
			selected = selectedFragment;
		}
	}

	@Test
	public void screenGetsItsPresenterJoinedToItsModel() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		assertNotNull(screen.mModel);
		assertSame(screen, screen.mPresenter.mView);
		assertSame(screen.mModel, screen.mPresenter.mModel);
		assertEquals(1, screen.mPresenter.started);
	}

	@Test
	public void rawScreenHasNoPresenter() {
		RawScreen screen = Robolectric.buildActivity(RawScreen.class).setup().get();
		assertNull(screen.mPresenter);
		assertNull(screen.mModel);
	}

	@Test
	public void pageTellsItsHostAndIsWatchedWhenDestroyed() {
		ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
		Page page = (Page) controller.get().selected;
		assertSame(page, page.mPresenter.mView);
		assertEquals(1, page.mPresenter.started);
		assertNotNull(BaseApplication.getRefWatcher(BaseApplication.getContext()));
		// onDestroy hands the page to the application's LeakCanary watcher
		controller.destroy();
		// A null activity shows that destroying the host also detached the page.
		assertNull(page.getActivity());
	}
}
