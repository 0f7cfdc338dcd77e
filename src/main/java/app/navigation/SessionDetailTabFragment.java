/*
 * Shows a session detail view model through a data-bound layout. The view model is resolved lazily
 * from the hosting activity's store, factory and creation extras, so other fragments that ask the
 * same activity for that class get the same instance. onCreateView binds it and ties the binding
 * to the view lifecycle.
 */
package app.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentViewModelLazyKt;

import app.binding.ClockHeaderBinding;
import kotlin.Lazy;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.Intrinsics;
import app.viewmodel.SessionDetailViewModel;

public final class SessionDetailTabFragment extends BaseNavFragment {
    /**
     * Resolved on the first getValue; every supplier calls requireActivity, so that first read
     * must happen after the fragment is attached.
     */
    public final Lazy viewModel$delegate = FragmentViewModelLazyKt.createViewModelLazy(this, JvmClassMappingKt.getKotlinClass(SessionDetailViewModel.class), new ViewModelStoreProvider(this), () -> requireActivity().getDefaultViewModelCreationExtras(), new ViewModelFactoryProvider(this));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        ClockHeaderBinding binding = (ClockHeaderBinding) ClockHeaderBinding.inflate(inflater, container, false);
        binding.setViewModel((SessionDetailViewModel) this.viewModel$delegate.getValue());
        // The view lifecycle owner stops LiveData updates to the binding once the view is
        // destroyed, even if the fragment itself lives on.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        View root = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "inflate(inflater, contai…  }\n                .root");
        return root;
    }
}
