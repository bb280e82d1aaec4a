/*
 * Edits a DetectorInstallation through a dialog with a zone number panel, a location field and a
 * detector type spinner, and reports the result to the calling activity, which must implement
 * Listener. display builds and shows the dialog and fills the widgets from the given installation,
 * or from defaults when it is null. The chosen number is kept in a field that onNumberSelected
 * updates, both from display and from ZoneNumberDialog. Widget values reach the installation only
 * on confirm, through OK or the keyboard action. Deletion is offered only when editing, behind a
 * yes/no prompt.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.ui.zone;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.pelvoro.atlantics_ateos_stv.alarme.Application;
import com.pelvoro.atlantics_ateos_stv.alarme.R;
import com.pelvoro.atlantics_ateos_stv.alarme.data.DetectorInstallation;
import com.pelvoro.atlantics_ateos_stv.alarme.data.DetectorType;
import com.pelvoro.atlantics_ateos_stv.alarme.ui.DetectorTypeAdapter;
import com.pelvoro.atlantics_ateos_stv.alarme.ui.zone.number.ZoneNumberDialog;
import com.pelvoro.atlantics_ateos_stv.alarme.ui.zone.number.ZoneNumbers;

import java.util.List;

/**
 * Dialogue permettant d'ajouter ou de modifier des installations.
 */
public class InstallationDialog implements ZoneNumberDialog.Listener {

    /** L'activité appelant de la boite de dialogue. */
    private final Activity activity;

    /** Liste courante des installations. */
    private final List<DetectorInstallation> installations;

    /** Le dialogue. */
    private MaterialDialog dialog;

    /** L'installation à ajouter ou modifier. */
    private DetectorInstallation installation;

    /** Le numéro du détecteur. */
    private int number;

    /** Vue du lieu. */
    private TextView location;

    /** Détecteur. */
    private Spinner spinner;

    /** Instancie un dialogue de création d'installation. */
    public InstallationDialog(Activity activity, List<DetectorInstallation> installations) {

        this.activity = activity;
        this.installations = installations;
    }

    /** Callback sur validation. */
    private MaterialDialog.SingleButtonCallback okCallback = new MaterialDialog.SingleButtonCallback() {

        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

            updateInstallation();
        }
    };

    /** Callback sur suppression. */
    private MaterialDialog.SingleButtonCallback deleteCallback = new MaterialDialog.SingleButtonCallback() {

        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

            new MaterialDialog.Builder(activity)
                    .title(R.string.delete)
                    .content("Voulez-vous vraiment supprimer ce détecteur ?")
                    .positiveText(R.string.yes)
                    .negativeText(R.string.no)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {

                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            ((Listener) activity).onInstallationDeleted(installation);
                        }
                    })
                    .show();
        }
    };

    /** Met à jour une installation. */
    private void updateInstallation() {

        // Mutates the installation in place. When editing, it is the same object the activity
        // lists, so the list entry changes before the activity stores it.
        installation.number = number;
        installation.location = location.getText().toString();
        // The spinner position is used directly as the index into DetectorType.values(), so the
        // adapter's item order must follow the enum's declaration order; position 0 gives the
        // first constant.
        installation.type = DetectorType.values()[spinner.getSelectedItemPosition()];

        ((Listener) activity).onInstallationUpdated(installation);
    }

    /**
     * A null argument means add mode: a different title and IME label, defaults in the widgets and
     * no delete button. Otherwise the given object is edited.
     */
    public void display(DetectorInstallation anInstallation) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .customView(R.layout.dialog_add_zone, true)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .title(anInstallation == null ? R.string.add_installation : R.string.update_installation)
                .onPositive(okCallback);

        if (anInstallation != null) {

            builder.neutralText(R.string.delete);
            builder.onNeutral(deleteCallback);

            // Changement de la vue Google Analytics
            Application.tracker.setScreenName("UpdateInstallation");
        }
        else {

            // Changement de la vue Google Analytics
            Application.tracker.setScreenName("AddInstallation");
        }

        // Enregistrement de la vue Google Analytics
        Application.tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Built before the widgets are looked up and before onNumberSelected runs, because both
        // need its custom view.
        dialog = builder.build();
        View view = dialog.getCustomView();

        // Le numéro du détecteur
        View numbers = view.findViewById(R.id.numbers);

        // Le lieu
        location = (TextView) view.findViewById(R.id.location);

        if (anInstallation == null)
            location.setImeActionLabel(activity.getString(R.string.add), R.id.installation_action);
        else
            location.setImeActionLabel(activity.getString(R.string.update), R.id.installation_action);

        location.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Accepts the custom action set above and action id 0 (IME_NULL), which a hardware
                // Enter key reports.
                if (actionId == R.id.installation_action || actionId == 0) {

                    // The key up of that Enter was validated on its key down.
                    if (event != null && event.getAction() == KeyEvent.ACTION_UP) return true;

                    updateInstallation();

                    // The editor action skips the positive button, so the dialog is dismissed here.
                    dialog.dismiss();
                    return true;
                }

                return false;
            }
        });

        // Type de détecteur
        spinner = (Spinner) view.findViewById(R.id.detectors);
        spinner.setAdapter(new DetectorTypeAdapter(activity));

        // Callback
        numbers.setOnClickListener(new View.OnClickListener() {

            // Captures the original argument, null in add mode, rather than the installation
            // field, so ZoneNumberDialog gets null for a new installation.
            final DetectorInstallation installation = anInstallation;

            @Override
            public void onClick(View v) {

                new ZoneNumberDialog(activity, InstallationDialog.this, installations).selectNumber(installation);
            }
        });

        // Add mode example: number 1, empty location, first detector type. In edit mode the
        // spinner is set from type.id, so that id has to be the type's position in the spinner.
        if (anInstallation == null) {

            // Par défaut
            onNumberSelected(1);
            location.setText(null);
            spinner.setSelection(0);
        }
        else {

            // Chargement des données
            onNumberSelected(anInstallation.number);
            location.setText(anInstallation.location);
            spinner.setSelection(anInstallation.type.id);
        }

        // Set after the widgets are filled but before show, so both confirm paths update this
        // object.
        installation = anInstallation == null ? new DetectorInstallation() : anInstallation;

        dialog.show();
    }

    @Override
    public void onNumberSelected(int aNumber) {

        number = aNumber;

        // During display the dialog already exists here, so the number panel is refreshed. Before
        // any dialog is built, only the field is stored.
        if (dialog != null) {

            View view = dialog.getCustomView().findViewById(R.id.numbers);

            TextView textView = (TextView) view.findViewById(R.id.number);
            TextView type = (TextView) view.findViewById(R.id.zone_type);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);

            textView.setText(ZoneNumbers.format(aNumber));
            type.setText(ZoneNumbers.getType(aNumber));
            icon.setImageResource(ZoneNumbers.getIcon(aNumber));
        }
    }

    public interface Listener {

        /**
         * Méthode appelée sur mise à jour d'une installation.
         *
         * @param installation l'installation à mettre à jour.
         */
        void onInstallationUpdated(DetectorInstallation installation);

        /**
         * Méthode appelée sur suppression d'une installation.
         *
         * @param installation l'installation à supprimer.
         */
        void onInstallationDeleted(DetectorInstallation installation);
    }
}
