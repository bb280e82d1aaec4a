/*
 * Subclass of DomotiqueFragment that injects its argument and views. onCreate reads the "centrale"
 * argument and the application instance. onCreateView inflates fragment_domotique unless the
 * superclass supplies a view, and onViewCreated fires the notifier so onViewChanged binds recycler
 * and empty, wires the settings button and calls init. onDestroyView drops the view references,
 * and the builder packs the centrale into the arguments.
 */
package com.pelvoro.atlantics_ateos_stv.alarme.ui.main.domotique;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvoro.atlantics_ateos_stv.alarme.Application_;
import com.pelvoro.atlantics_ateos_stv.alarme.R;
import com.pelvoro.atlantics_ateos_stv.alarme.data.Centrale;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DomotiqueFragment_
  extends DomotiqueFragment
  implements HasViews, OnViewChangedListener
{

  public final static String CENTRALE_ARG = "centrale";
  private View contentView_;
  private OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this fragment's notifier so the registration in init_ lands on it, then restores
    // the previous one.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Before onCreateView or after onDestroyView there is no view, so every lookup returns null.
    if (contentView_ == null) {
      return null;
    }
    return ((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // attachToRoot is false because the container adds the returned view itself.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_domotique, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cleared so detached views are not held; they are bound again on the next onViewCreated.
    contentView_ = null;
    recycler = null;
    empty = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
    app = Application_.getInstance();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static DomotiqueFragment_.FragmentBuilder_ builder() {
    return new DomotiqueFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    recycler = ((RecyclerView) hasViews.internalFindViewById(R.id.recycler));
    empty = hasViews.internalFindViewById(R.id.empty);
    View view__parametres_centrale = hasViews.internalFindViewById(R.id.parametres_centrale_empty);
    if (view__parametres_centrale!= null) {
      view__parametres_centrale.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          DomotiqueFragment_.this.onParametresCentraleClick();
        }

      }
      );
    }
    // Runs every time a view is created, which is why init clears modules before refilling it.
    init();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    if (args_!= null) {
      // Without this key centrale stays unset, and init dereferences it, so the builder must
      // always be given a centrale.
      if (args_.containsKey("centrale")) {
        centrale = ((Centrale) args_.getSerializable("centrale"));
      }
    }
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<DomotiqueFragment_.FragmentBuilder_, DomotiqueFragment>
  {


    @Override
    public DomotiqueFragment build() {
      DomotiqueFragment_ fragment_ = new DomotiqueFragment_();
      // args is the Bundle filled by the chained setters such as centrale().
      fragment_.setArguments(args);
      return fragment_;
    }

    public DomotiqueFragment_.FragmentBuilder_ centrale(Centrale centrale) {
      args.putSerializable("centrale", centrale);
      return this;
    }

  }

}
