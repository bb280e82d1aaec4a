/*
 * Subclass of MainActivity that supplies its injected state and view wiring. onCreate registers
 * this activity as the view-changed listener, restores saved fields, opens the ORMLite helper and
 * both DAOs, runs the superclass onCreate, and then sets the activity_main layout. Every
 * setContentView variant fires the notifier, so onViewChanged binds the toolbar, drawer, pager,
 * tabs and centrale views, attaches click handlers and finally calls init(). onActivityResult
 * unpacks a Centrale from the result extras and passes it to the matching callback, and onDestroy
 * releases the helper taken in onCreate. The nested builder starts this activity from a context or
 * from either kind of fragment.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.ui.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pelvoro.atlantics_ateos_stv.alarme.Application_;
import com.pelvoro.atlantics_ateos_stv.alarme.R;
import com.pelvoro.atlantics_ateos_stv.alarme.dao.DatabaseOpenHelper;
import com.pelvoro.atlantics_ateos_stv.alarme.data.Centrale;
import com.pelvoro.atlantics_ateos_stv.alarme.data.DetectorInstallation;

import java.sql.SQLException;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_
  extends MainActivity
  implements HasViews, OnViewChangedListener
{

  public final static String CENTRALE_EXTRA = "centrale";
  /**
   * Notifier owned by this activity: it collects the listener registered in init_ and is fired
   * after each content view change.
   */
  private OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Obtained from OpenHelperManager in init_ and released in onDestroy; each getHelper needs
   * exactly one matching releaseHelper.
   */
  private DatabaseOpenHelper databaseOpenHelper_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this activity's notifier so the static registration in init_ lands on it, and puts
    // the previous one back once super.onCreate returns; setContentView comes last, so views exist
    // when onViewChanged runs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so app, the DAOs and the restored fields are already set when
    // the superclass onCreate executes.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_main);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: the type expected at the call site decides T, so a mismatched view type
    // fails with ClassCastException where the result is assigned.
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    app = Application_.getInstance();
    restoreSavedInstanceState_(savedInstanceState);
    databaseOpenHelper_ = ((DatabaseOpenHelper) OpenHelperManager.getHelper(this, DatabaseOpenHelper.class));
    // Each DAO is created in its own try, so a failure for Centrale still lets detectorsDao be
    // built; a failed DAO is only logged and its field is left unassigned.
    try {
      this.dao = databaseOpenHelper_.getDao(Centrale.class);
    } catch (SQLException e) {
      Log.e("MainActivity_", "Could not create DAO dao", e);
    }
    try {
      this.detectorsDao = databaseOpenHelper_.getDao(DetectorInstallation.class);
    } catch (SQLException e) {
      Log.e("MainActivity_", "Could not create DAO detectorsDao", e);
    }
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifying after the superclass call means onViewChanged sees the new hierarchy; the other
    // two overloads follow the same order.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static MainActivity_.IntentBuilder_ intent(Context context) {
    return new MainActivity_.IntentBuilder_(context);
  }

  public static MainActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new MainActivity_.IntentBuilder_(fragment);
  }

  public static MainActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new MainActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Any lookup may return null if the layout lacks that id; fields are assigned regardless, but
    // click handlers below are attached only to views that exist.
    toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
    drawer = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
    navigationView = ((NavigationView) hasViews.internalFindViewById(R.id.nav_view));
    pager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
    tabs = ((TabLayout) hasViews.internalFindViewById(R.id.tabs));
    empty = hasViews.internalFindViewById(R.id.empty);
    centralesLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.centrales));
    View view_ajouter_centrale = hasViews.internalFindViewById(R.id.ajouter_centrale);
    View view_ajouter_centrale_empty = hasViews.internalFindViewById(R.id.ajouter_centrale_empty);
    View view_parametres_centrale = hasViews.internalFindViewById(R.id.parametres_centrale);
    View view_supprimer_centrale = hasViews.internalFindViewById(R.id.supprimer_centrale);
    // Both the normal and the empty-state add buttons lead to onAjouterCentraleClick.
    if (view_ajouter_centrale!= null) {
      view_ajouter_centrale.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          MainActivity_.this.onAjouterCentraleClick();
        }

      }
      );
    }
    if (view_ajouter_centrale_empty!= null) {
      view_ajouter_centrale_empty.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          MainActivity_.this.onAjouterCentraleClick();
        }

      }
      );
    }
    if (view_parametres_centrale!= null) {
      view_parametres_centrale.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          MainActivity_.this.onParametresCentraleClick();
        }

      }
      );
    }
    if (view_supprimer_centrale!= null) {
      view_supprimer_centrale.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          MainActivity_.this.onSupprimerCentraleClick();
        }

      }
      );
    }
    // Called last, after every field and click handler is bound, so init can rely on them.
    init();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflates the main menu before delegating; the superclass return value decides whether the
    // menu is shown.
    getMenuInflater().inflate(R.menu.main, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only action_settings is handled here and consumed by returning true; every other item falls
    // through to the superclass.
    if (item.getItemId() == R.id.action_settings) {
      onSettingsClick();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // These keys must match the ones read in restoreSavedInstanceState_; currentCentrale is stored
    // as a Serializable.
    outState.putSerializable("currentCentrale", currentCentrale);
    outState.putBoolean("authentified", authentified);
    outState.putBoolean("authentifying", authentifying);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    // On a first launch there is no bundle, so the fields keep their defaults.
    if (savedInstanceState == null) {
      return ;
    }
    currentCentrale = ((Centrale) savedInstanceState.getSerializable("currentCentrale"));
    authentified = savedInstanceState.getBoolean("authentified");
    authentifying = savedInstanceState.getBoolean("authentifying");
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // Codes 123 and 124 both read a Centrale from the "centrale" extra. Missing data or extras
      // yields an empty Bundle, so the callback receives null instead of throwing; for example, a
      // result with null data passes null to onCentraleCreated.
      case
      123:
        Bundle extras_ = ((data!= null)&&(data.getExtras()!= null))?data.getExtras():new Bundle();
        Centrale tmpResult = ((Centrale) extras_.getSerializable("centrale"));
        onCentraleCreated(tmpResult);
        break;
      case
      124:
        Bundle extras__ = ((data!= null)&&(data.getExtras()!= null))?data.getExtras():new Bundle();
        Centrale tmpResult_ = ((Centrale) extras__.getSerializable("centrale"));
        onCentraleUpdated(tmpResult_);
        break;
      // Code 678 forwards only resultCode to onLoginResult; any other request code is ignored
      // after the superclass call.
      case
      678:
        onLoginResult(resultCode);
        break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Balances the getHelper call in init_; the field is cleared so the released helper is not
    // used again.
    OpenHelperManager.releaseHelper();
    databaseOpenHelper_ = null;
  }

  /**
   * Holds at most one launch origin (a support fragment, a framework fragment, or only the
   * context), which decides who receives the result.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<MainActivity_.IntentBuilder_>
  {

    private android.support.v4.app.Fragment fragmentSupport_;
    private Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, MainActivity_.class);
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      // The fragment must already be attached, because its activity becomes the builder's context.
      super(fragment.getActivity(), MainActivity_.class);
      fragmentSupport_ = fragment;
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), MainActivity_.class);
      fragment_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The support fragment is tried first, then the framework fragment, then the context, so a
      // result goes back to the fragment that asked for it when one was given.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_!= null) {
          // Options are passed only on API 16 and later; below that, lastOptions is dropped.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fragment_.startActivityForResult(intent, requestCode, lastOptions);
          } else {
            fragment_.startActivityForResult(intent, requestCode);
          }
        } else {
          // A context that is not an Activity cannot receive results, so it falls back to a plain
          // startActivity and requestCode is ignored.
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
              context.startActivity(intent, lastOptions);
            } else {
              context.startActivity(intent);
            }
          }
        }
      }
      return new PostActivityStarter(context);
    }

  }

}
