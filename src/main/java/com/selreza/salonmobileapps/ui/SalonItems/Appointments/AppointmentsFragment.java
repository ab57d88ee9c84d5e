/*
 * A container screen whose layout only hosts a child. On first creation it places a
 * ConfirmedAppointmentsFragment into R.id.appointments_container through the child fragment
 * manager.
 */
package com.selreza.salonmobileapps.ui.SalonItems.Appointments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selreza.salonmobileapps.R;

/**
 * The Appointments screen; it holds the confirmed appointments lookup.
 */
public class AppointmentsFragment extends Fragment {

    public static AppointmentsFragment newInstance() {
        AppointmentsFragment fragment = new AppointmentsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_appointments, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On recreation the child fragment manager restores the existing child from saved state,
        // so replacing it again would throw that state away.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.appointments_container, new ConfirmedAppointmentsFragment())
                    .commit();
        }
    }
}
