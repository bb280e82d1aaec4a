/*
 * Lists a centrale's home-automation outputs and sends activate or deactivate commands for them.
 * init builds the list from an optional PGM entry plus centrale.modules, then shows either the
 * empty view or a RecyclerView backed by ModuleAdapter, with this fragment as the adapter's
 * Listener. Each button callback blanks the tapped icon, restores the previously tapped one, and
 * formats a command with the centrale's password and the module number. The command is then passed
 * to MainActivity.sendSMS with a title and a message. Becoming visible reports a screen view to
 * the analytics tracker.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.ui.main.domotique;

import android.app.Fragment;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.pelvoro.atlantics_ateos_stv.alarme.Application;
import com.pelvoro.atlantics_ateos_stv.alarme.R;
import com.pelvoro.atlantics_ateos_stv.alarme.data.Centrale;
import com.pelvoro.atlantics_ateos_stv.alarme.data.Langue;
import com.pelvoro.atlantics_ateos_stv.alarme.data.ModuleDomotique;
import com.pelvoro.atlantics_ateos_stv.alarme.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import timber.log.Timber;

@EFragment (R.layout.fragment_domotique)
public class DomotiqueFragment extends Fragment
        implements ModuleAdapter.Listener {

    @App
    protected Application app;

    @FragmentArg
    protected Centrale centrale;

    @ViewById (R.id.recycler)
    protected RecyclerView recycler;

    @ViewById (R.id.empty)
    protected View empty;

    // Each command array holds the French template at index 0 and the template for other languages
    // at index 1, and sendSMS picks one by centrale.langue. PGM templates have one %s for the
    // password; module templates add a second %s for the number.
    private static final String[] COMMAND_DESACTIVER_PGM = new String[]{
            //FRANCAIS
            "MOT DE PASSE:%s FERMER PGM",
            //OTHER
            "MOT DE PASSE:%s FERMER PGM"
    };

    private static final String[] COMMAND_DESACTIVER_MODULE = new String[]{
            //FRANCAIS
            "MOT DE PASSE:%s DESACTIVER MODULE DOMOTIQUE %s",
            //OTHER
            "MOT DE PASSE:%s DESACTIVER MODULE DOMOTIQUE %s"
    };

    private static final String[] COMMAND_ACTIVER_PGM = new String[]{
            //FRANCAIS
            "MOT DE PASSE:%s OUVRIR PGM",
            //OTHER
            "MOT DE PASSE:%s OUVRIR PGM"
    };

    private static final String[] COMMAND_ACTIVER_MODULE = new String[]{
            //FRANCAIS
            "MOT DE PASSE:%s ACTIVER MODULE DOMOTIQUE %s",
            //OTHER
            "MOT DE PASSE:%s ACTIVER MODULE DOMOTIQUE %s"
    };

    // Reused across init calls and cleared first, so rebinding the view does not duplicate
    // entries; the adapter holds this same list.
    private final List<ModuleDomotique> modules = new ArrayList<ModuleDomotique>();

    // The buttons tapped last: their icons stay blanked until the next tap restores them.
    private ImageView lastActiver;
    private ImageView lastDesactiver;

    // The centrale travels as a fragment argument, so it survives recreation and is read back
    // before init runs.
    public static DomotiqueFragment getInstance(Context context, Centrale centrale) {
        return DomotiqueFragment_.builder().centrale(centrale).build();
    }

    @AfterViews
    protected void init() {
        modules.clear();
        // A PGM entry is added only when centrale.pgm is non-empty, with number 0, which the click
        // handlers treat as the PGM rather than a module; a pgm value X is labelled "PGM (X)".
        if (!TextUtils.isEmpty(centrale.pgm)) {
            ModuleDomotique pgm = new ModuleDomotique();
            pgm.number = 0;
            pgm.name = "PGM (" + centrale.pgm + ")";
            modules.add(pgm);
        }
        // centrale.modules must be non-null here, since addAll throws on null.
        modules.addAll(centrale.modules);

        // Exactly one of the empty view and the list is visible; the layout manager and adapter
        // are set only when there is something to show.
        if (modules.isEmpty()) {
            empty.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
            recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            recycler.setAdapter(new ModuleAdapter(getActivity(), modules, this));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A screen view is sent only when the fragment becomes visible; hiding it sends nothing.
        if (isVisibleToUser) {
            Application.tracker.setScreenName("Domotique");
            Application.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    // Delegates to the host, which must be a MainActivity or the cast throws.
    @Click (R.id.parametres_centrale_empty)
    public void onParametresCentraleClick() {
        ((MainActivity) getActivity()).onParametresCentraleClick();
    }

    @Override
    public void desactiverModule(final ModuleViewHolder viewHolder, final ModuleDomotique module) {
        Timber.v("Désactiver " + module.number + ":" + module.name);

        // Clears and forgets any selected activate button, restores the previous deactivate icon,
        // then blanks this row's deactivate icon and remembers it; activerModule mirrors this with
        // the roles swapped.
        if (lastActiver != null) {
            lastActiver.setImageResource(R.drawable.activer_7);
            lastActiver = null;
        }
        if (lastDesactiver != null) {
            lastDesactiver.setImageResource(R.drawable.desactiver_6);
        }
        viewHolder.desactiver.setImageDrawable(null);
        lastDesactiver = viewHolder.desactiver;

        // Number 0 can only be the PGM entry built in init, so it gets the PGM command.
        if (module.number == 0) {
            sendSMS(module, COMMAND_DESACTIVER_PGM, "Desactiver '" + module.name + "'", module.name + " - Désactivation envoyée");
        } else {
            sendSMS(module, COMMAND_DESACTIVER_MODULE, "Désactiver '" + module.name + "'", module.name + " - Désactivation envoyée");
        }
    }

    @Override
    public void activerModule(final ModuleViewHolder viewHolder, final ModuleDomotique module) {
        Timber.v("Activer " + module.number + ":" + module.name);
        if (lastActiver != null) {
            lastActiver.setImageResource(R.drawable.activer_7);
        }
        if (lastDesactiver != null) {
            lastDesactiver.setImageResource(R.drawable.desactiver_6);
            lastDesactiver = null;
        }
        viewHolder.activer.setImageDrawable(null);
        lastActiver = viewHolder.activer;

        if (module.number == 0) {
            sendSMS(module, COMMAND_ACTIVER_PGM, "Activer '" + module.name + "'", module.name + " - Activation envoyée");
        } else {
            sendSMS(module, COMMAND_ACTIVER_MODULE, "Activer '" + module.name + "'", module.name + " - Activation envoyée");
        }
    }

    private void sendSMS(ModuleDomotique module, String[] command, String title, String message) {
        // For a French centrale with password p and module 3, the activate module template gives
        // "MOT DE PASSE:p ACTIVER MODULE DOMOTIQUE 3". PGM templates have one placeholder, and
        // String.format ignores the extra number argument.
        String formattedCommand = String.format((centrale.langue == Langue.FRANCAIS) ? command[0] : command[1], centrale.password, module.number);
        ((MainActivity) getActivity()).sendSMS(centrale, formattedCommand, title, message);
    }

}
