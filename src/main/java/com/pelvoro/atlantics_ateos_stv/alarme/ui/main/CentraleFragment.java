/*
 * Turns button presses on one Centrale's screen into SMS commands. A single tap on arm, disarm or
 * partial only shows a warning toast, while a long press, or a tap on status, builds the command
 * text and hands it to the hosting MainActivity. The centrale arrives as a fragment argument, read
 * in onCreate before any view binding, and the zone plan button opens ZonePlanActivity for its id.
 * Becoming visible records a "Centrale" screen view with the application tracker.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.ui.main;

import android.app.Fragment;
import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.pelvoro.atlantics_ateos_stv.alarme.Application;
import com.pelvoro.atlantics_ateos_stv.alarme.R;
import com.pelvoro.atlantics_ateos_stv.alarme.data.Centrale;
import com.pelvoro.atlantics_ateos_stv.alarme.data.Langue;
import com.pelvoro.atlantics_ateos_stv.alarme.data.ModeleCentrale;
import com.pelvoro.atlantics_ateos_stv.alarme.ui.zone.ZonePlanActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.LongClick;

/**
 * Displays functionalities for a given {@link Centrale}.
 */
@EFragment(R.layout.fragment_centrale)
public class CentraleFragment
        extends Fragment {

  // SMS commands: ATEOS format, then French and English formats for other models
  private static final String[] COMMAND_STATUT = new String[] {"MOT DE PASSE:%s STATUT DU SYSTEME", "mot de passe:%s\nstatut du systeme", "password:%s\nsystem status"};
  private static final String[] COMMAND_ARMER = new String[] {"MOT DE PASSE:%s SYSTEME ARMEMENT", "mot de passe:%s\nsysteme armement", "password:%s\nsystem arm"};
  private static final String[] COMMAND_DESARMEMENT = new String[] {"MOT DE PASSE:%s SYSTEME DESARMEMENT", "mot de passe:%s\nsysteme desarmement", "password:%s\nsystem disarm"};
  private static final String[] COMMAND_PARTIEL = new String[] {"MOT DE PASSE:%s ARMEMENT PARTIEL", "mot de passe:%s\narmement partiel", "password:%s\nsystem home"};

  /*************/
  /* Variables */
  /*************/

  @FragmentArg
  protected Centrale centrale;

  /*******************/
  /* Helper methods **/
  /*******************/

  public static CentraleFragment getInstance(Context context, Centrale centrale) {
    // The centrale travels as a serializable fragment argument, which the framework keeps when it
    // recreates the fragment.
    return CentraleFragment_.builder().centrale(centrale).build();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    // Only the change to visible is reported; hiding the page sends nothing.
    if (isVisibleToUser) {
      Application.tracker.setScreenName("Centrale");
      Application.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
  }

  private void sendSMS(String[] commands, String smsEnCours, String smsEnvoyé) {
    String command;
    // Any ATEOS model uses format 0 whatever its language; other models use 1 for FRANCAIS and 2
    // for any other language. For example, a non-ATEOS centrale in another language with password
    // 1234 sends "password:1234\nsystem status" for a status request.
    int index = centrale.modele == ModeleCentrale.ATEOS ? 0 : (centrale.langue == Langue.FRANCAIS ? 1 : 2);
    // The password is inserted as is through %s; a null password would appear as the text "null".
    command = String.format(commands[index], centrale.password);

    ((MainActivity) getActivity()).sendSMS(centrale, command, smsEnCours, smsEnvoyé);
  }

  /*******************/
  /* Action methods */
  /*******************/

  @Click(R.id.zone_plan)
  protected void onClickOnZonePlan() {
    // Uses getActivity as the context, so the fragment must be attached; only the centrale's id is
    // handed to ZonePlanActivity.getIntent.
    startActivity(ZonePlanActivity.getIntent(getActivity(), centrale.id));
  }

  @Click({R.id.armer, R.id.desarmer, R.id.partiel})
  protected void onSimpleClickOnComplexeAction() {
    // A tap on these three buttons sends nothing; arming-state commands go out only on a long
    // press.
    Toast.makeText(getActivity(), R.string.warning_long_click, Toast.LENGTH_LONG).show();
  }

  @Click(R.id.statut)
  protected void onClickOnStatut() {
    // Status is the only command sent on a single tap; the two strings are the in-progress and
    // sent messages passed on to MainActivity.sendSMS.
    sendSMS(COMMAND_STATUT, "Statut demandé", "Demande de statut envoyée");
  }

  @LongClick(R.id.armer)
  protected void onLongClickOnArmer() {
    sendSMS(COMMAND_ARMER, "Armement demandé", "Demande d'armement envoyée");
  }

  @LongClick(R.id.desarmer)
  protected void onLongClickOnDesarmer() {
    sendSMS(COMMAND_DESARMEMENT, "Désarmement demandé", "Demande de désarmement envoyée");
  }

  @LongClick(R.id.partiel)
  protected void onLongClickOnPartiel() {
    sendSMS(COMMAND_PARTIEL, "Armement partiel demandé", "Demande d'armement partiel envoyée");
  }

  /*****************/
  /* UI components */
  /*****************/

  @AfterViews
  protected void init() {

  }

}
