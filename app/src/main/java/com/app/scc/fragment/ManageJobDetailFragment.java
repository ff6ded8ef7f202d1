/*
 * Shows the fields of one appointment and opens four screens for its job: documents, part orders,
 * payment and technical documents. Each button builds its screen, gives it the appointment or the
 * job and customer ids, and switches to it under a tag. setAppointment must be called before the
 * view is created, since onViewCreated reads the appointment directly.
 */
package com.app.scc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.model.ClsAppointment;

/**
 * One job of the appointment list, with the way to its documents, part orders, payments and
 * technical documents.
 */
public class ManageJobDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * DocumentFragment receives this same object; the other screens receive only its ids.
     */
    private ClsAppointment appointment;

    public void setAppointment(ClsAppointment appointment) {
        this.appointment = appointment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage_job_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // In the fields below, the T between date and time becomes a space, and two spaces join
        // the date to the time frame.
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.txtRefNo)).setText("Job " + appointment.getJobRefNo());
        ((TextView) view.findViewById(R.id.txtCustomerName)).setText(appointment.getCustomerName());
        ((TextView) view.findViewById(R.id.txtAddress)).setText(appointment.getAddress());
        ((TextView) view.findViewById(R.id.txtPhone)).setText(appointment.getPhone());
        ((TextView) view.findViewById(R.id.txtComplaint)).setText(appointment.getComplaint());
        ((TextView) view.findViewById(R.id.txtAppointment)).setText(appointment.getAppointmentDate().replace('T', ' ')
                + "  " + appointment.getTimeFrame());
        ((TextView) view.findViewById(R.id.txtStatus)).setText("Status: " + appointment.getStatus());
        view.findViewById(R.id.btnDocuments).setOnClickListener(this);
        view.findViewById(R.id.btnPartsOrder).setOnClickListener(this);
        view.findViewById(R.id.btnReceivePayment).setOnClickListener(this);
        view.findViewById(R.id.btnTechnicalDocuments).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Job Detail");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    @Override
    public void onClick(View view) {
        // Every branch switches to its screen with true as the last argument.
        MainFragmentActivity activity = (MainFragmentActivity) requireActivity();
        int id = view.getId();
        if (id == R.id.btnDocuments) {
            DocumentFragment fragment = new DocumentFragment();
            fragment.setAppointment(appointment);
            activity.switchFragment(fragment, "DocumentFragment", true);
        } else if (id == R.id.btnPartsOrder) {
            JobPartsOrderFragment fragment = new JobPartsOrderFragment();
            fragment.setJobId(appointment.getJobId());
            activity.switchFragment(fragment, "JobPartsOrderFragment", true);
        } else if (id == R.id.btnReceivePayment) {
            // The payment screen needs the job and customer ids to record a payment.
            ReceivePaymentPopupFragment fragment = new ReceivePaymentPopupFragment();
            fragment.setJobId(appointment.getJobId());
            fragment.setCustId(appointment.getCustId());
            // This tag is the one PaymentWebviewFragment uses to find the payment screen and
            // record an approved card payment, so the two must stay the same.
            activity.switchFragment(fragment, "ReceivePaymentPopupFragment", true);
        } else if (id == R.id.btnTechnicalDocuments) {
            TechnicalDocumentsFragment fragment = new TechnicalDocumentsFragment();
            fragment.setJobId(appointment.getJobId());
            fragment.setCustId(appointment.getCustId());
            activity.switchFragment(fragment, "TechnicalDocumentsFragment", true);
        }
    }
}
