/*
 * Binds a list of ModuleDomotique entries to viewcell_domotique rows, each showing the module name
 * with deactivate and activate buttons. Button taps are forwarded to the Listener together with
 * the row's holder and module, so the listener can change that row's icons. The list is held by
 * reference, so it is the same list its owner fills.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.ui.main.domotique;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvoro.atlantics_ateos_stv.alarme.R;
import com.pelvoro.atlantics_ateos_stv.alarme.data.ModuleDomotique;

import java.util.List;

public class ModuleAdapter extends RecyclerView.Adapter<ModuleViewHolder> {

    private final List<ModuleDomotique> modules;
    private final Context context;
    private final LayoutInflater inflater;
    private final Listener listener;

    public ModuleAdapter(Context context, List<ModuleDomotique> modules, Listener listener) {
        this.modules = modules;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    @Override
    public ModuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.viewcell_domotique, parent, false);
        return new ModuleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ModuleViewHolder holder, int position) {
        // Listeners are replaced on every bind, so a recycled holder always reports the module at
        // its current position through the captured final locals.
        final ModuleDomotique module = modules.get(position);
        holder.label.setText(module.name);
        holder.desactiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.desactiverModule(holder, module);
            }
        });
        holder.activer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.activerModule(holder, module);
            }
        });
    }

    /**
     * Implemented by DomotiqueFragment; the holder is passed so the callee can change that row's
     * button images directly.
     */
    public interface Listener {
        void desactiverModule(ModuleViewHolder viewHolder, ModuleDomotique module);

        void activerModule(ModuleViewHolder viewHolder, ModuleDomotique module);
    }

}
