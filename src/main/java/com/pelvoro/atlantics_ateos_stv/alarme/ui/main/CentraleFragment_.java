/*
 * Concrete fragment for CentraleFragment that restores the centrale argument, supplies the layout
 * and wires the clicks. onCreate registers this fragment with its own OnViewChangedNotifier and
 * reads the centrale argument. onCreateView inflates fragment_centrale when the parent returns no
 * view, and onViewCreated fires the notifier. The notifier's onViewChanged binds short and long
 * presses to the parent's handlers and then calls init. FragmentBuilder_ creates instances,
 * putting the centrale into the arguments bundle that onCreate reads back.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvoro.atlantics_ateos_stv.alarme.R;
import com.pelvoro.atlantics_ateos_stv.alarme.data.Centrale;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CentraleFragment_
    extends CentraleFragment
    implements HasViews, OnViewChangedListener
{

    public final static String CENTRALE_ARG = "centrale";
    /**
     * Root view held only between onCreateView and onDestroyView; outside that window it is null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration in init_ attaches to it, then
        // restores the previous notifier after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so centrale is set before any later
        // lifecycle step.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            // Before onCreateView or after onDestroyView there is no view tree, so every lookup
            // yields null and onViewChanged binds nothing.
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the parent supplies no view, fragment_centrale is inflated with attachToRoot false,
        // since the framework attaches the returned view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_centrale, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference drops the old view tree while the fragment lives on and stops
        // lookups into a detached view.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists; the notification calls onViewChanged, which binds the
        // listeners to this view tree.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CentraleFragment_.FragmentBuilder_ builder() {
        return new CentraleFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_zone_plan = hasViews.internalFindViewById(R.id.zone_plan);
        View view_armer = hasViews.internalFindViewById(R.id.armer);
        View view_desarmer = hasViews.internalFindViewById(R.id.desarmer);
        View view_partiel = hasViews.internalFindViewById(R.id.partiel);
        View view_statut = hasViews.internalFindViewById(R.id.statut);
        // Each binding is skipped when its id is absent, so a layout without one of these buttons
        // still binds the rest.
        if (view_zone_plan!= null) {
            view_zone_plan.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CentraleFragment_.this.onClickOnZonePlan();
                }

            });
        }
        if (view_armer!= null) {
            // Arm, disarm and partial get both listeners: a tap goes to the warning handler, a
            // long press to the command handler.
            view_armer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CentraleFragment_.this.onSimpleClickOnComplexeAction();
                }

            });
            view_armer.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    CentraleFragment_.this.onLongClickOnArmer();
                    // Returning true consumes the long press, so the view does not also deliver
                    // the click that would show the warning toast.
                    return true;
                }

            });
        }
        if (view_desarmer!= null) {
            view_desarmer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CentraleFragment_.this.onSimpleClickOnComplexeAction();
                }

            });
            view_desarmer.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    CentraleFragment_.this.onLongClickOnDesarmer();
                    return true;
                }

            });
        }
        if (view_partiel!= null) {
            view_partiel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CentraleFragment_.this.onSimpleClickOnComplexeAction();
                }

            });
            view_partiel.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    CentraleFragment_.this.onLongClickOnPartiel();
                    return true;
                }

            });
        }
        if (view_statut!= null) {
            view_statut.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CentraleFragment_.this.onClickOnStatut();
                }

            });
        }
        // init runs only after every listener is attached.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(CENTRALE_ARG)) {
                // The stored value is cast back to Centrale; missing arguments or a missing key
                // leave centrale as it was, which is null on a fresh instance.
                centrale = ((Centrale) args_.getSerializable(CENTRALE_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CentraleFragment_.FragmentBuilder_, CentraleFragment>
    {


        @Override
        public CentraleFragment build() {
            // setArguments is called here, before the fragment is handed out and attached.
            CentraleFragment_ fragment_ = new CentraleFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public CentraleFragment_.FragmentBuilder_ centrale(Centrale centrale) {
            // Stored under CENTRALE_ARG, the key injectFragmentArguments_ reads.
            args.putSerializable(CENTRALE_ARG, centrale);
            return this;
        }

    }

}
