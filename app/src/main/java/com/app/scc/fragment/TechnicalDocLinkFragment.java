/*
 * Shows technical-document entries for one piece of customer equipment and offers two outside web
 * lookups keyed by its model and serial. The caller sets model, serial and the equipment id
 * through the setters before the fragment is created, because onCreate already sends the document
 * request with that id. doBackGround parses a matching reply into a list of parts, and
 * onTaskComplete stores that list and fills the list view. The reply can arrive before or after
 * the view exists, so both onTaskComplete and onActivityCreated push the stored list into the
 * adapter.
 */
package com.app.scc.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.adapter.TechDocAdapter;
import com.app.scc.jsonparser.ParserTechDoc;
import com.app.scc.model.ClsTechDocParts;
import com.app.scc.network.AsyncTaskCompleteListener;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.network.NetworkParam;
import com.app.scc.network.NetworkTask;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.ProgressDialogUtility;
import com.app.scc.utility.Utility;

import java.util.ArrayList;

public class TechnicalDocLinkFragment extends Fragment implements View.OnClickListener, AsyncTaskCompleteListener {

    /**
     * The warranty lookup address is this prefix, then the filtered model, then
     * URL_WARRANTITY_TWO, then the filtered serial; for model AB12 and serial 99, if filter leaves
     * them unchanged, the address ends in AB12&Serial=99.
     */
    public static final String URL_WARRANTITY_ONE = "https://servicebench.com/consumer_facing/warranty_lookup/whirlpool.jsp?Model=";
    public static final String URL_WARRANTITY_TWO = "&Serial=";
    /**
     * Search prefix; onClick appends the filtered model to it.
     */
    public static final String URL_SERVICE = "https://servicematters.com/en_US/search?query=";
    private TextView txtNoItem;
    private ListView listManageInvoice;
    private TechDocAdapter techDocAdapter;
    /**
     * Starts empty so setNoItemVisibility and setAdapter work before any reply arrives;
     * onTaskComplete replaces it with the parsed list.
     */
    private ArrayList<ClsTechDocParts> list = new ArrayList<>();
    /**
     * Request code passed to NetworkTask as a string and checked in doBackGround, so only this
     * request is parsed as a document list.
     */
    private static final int REQ_TECH_DOC = 1;
    private String model, serial, custEquipId;


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The request goes out before the view exists, so custEquipId must already be set through
        // setCustEquipId when the fragment is created.
        callGetDocument(custEquipId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tech_doc_link, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Fields are null until this runs, which is why setNoItemVisibility and onTaskComplete
		// check them before use.
		listManageInvoice = view.findViewById(R.id.listManageInvoice);
		txtNoItem = view.findViewById(R.id.txtNoItem);
		TextView txtService = view.findViewById(R.id.txtService);
		txtService.setOnClickListener(this);
		txtService.setText(R.string.whirlpool_service_matters);
		TextView txtWarrantity = view.findViewById(R.id.txtWarrantity);
		txtWarrantity.setOnClickListener(this);
		txtWarrantity.setText(R.string.whirlpool_warranty_entitlement);
		((TextView) view.findViewById(R.id.txtModel)).setText(requireActivity().getString(R.string.model_) + Utility.filter(model));
		// Runs here because a reply may have landed before txtNoItem existed, and the earlier call
		// then skipped the update.
		setNoItemVisibility();
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows whatever list is stored at this point: still empty if the request is running, the
        // parsed list if it has already finished.
        setAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Technical Document Links");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    /**
     * <h>setAdapter</h>
     * <p>This method is used for set the manage invoice list.
     *
     */
    private void setAdapter() {
        // One adapter is reused across calls; the list view is reattached each time so it rebinds
        // to the newly set list.
        if (techDocAdapter == null)
            techDocAdapter = new TechDocAdapter(requireActivity());
        techDocAdapter.setList(list);
        listManageInvoice.setAdapter(techDocAdapter);
    }

    @Override
    public void onClick(View view) {
        // Both links need the network; without a connection only a toast is shown and no intent
        // starts.
        if (Utility.checkInternetConnection(requireActivity())) {
            int id = view.getId();
            if (id == R.id.txtService) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_SERVICE + Utility.filter(model)));
                startActivity(intent);
            } else if (id == R.id.txtWarrantity) {
                // Combines both warranty constants around model and serial, as described at
                // URL_WARRANTITY_ONE.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_WARRANTITY_ONE + Utility.filter(model) + URL_WARRANTITY_TWO
                        + Utility.filter(serial)));
                startActivity(intent);
            }
        } else
            MainFragmentActivity.toast(requireActivity(), "Internet connection required");
    }

    /**
     * Calls the method to get documents.
     *
     */
    public void callGetDocument(String equipmentId) {
        NetworkTask task = new NetworkTask(requireActivity());
        task.setIsMultipart(false);
        task.setmCallback(this);
        // The parameters pair the stored user and company ids with the equipment id; REQ_TECH_DOC
        // tags the reply for doBackGround.
        task.setListParams(new NetworkParam().getGetDocumentParam(PreferenceData.getUserId(), PreferenceData.getCompanyId(), equipmentId));
        task.execute("https://portal.partsdocs.example/SCC.WebAPINew/PointOfService/export-common-part-data", String.valueOf(REQ_TECH_DOC), true);
    }

    @Override
    public ClsNetworkResponse doBackGround(ClsNetworkResponse response) {
        // Parsing happens only for a successful reply with a body and the matching request code;
        // anything else is returned unchanged, so onTaskComplete still sees failures and their
        // message.
        if (response.isSuccess() && response.getResult_String() != null) {
            if (response.getRequestCode() == REQ_TECH_DOC) {
                ParserTechDoc parser = new ParserTechDoc(response);
                return parser.parse();
            }
        }
        return response;
    }

    @Override
    public void onTaskComplete(ClsNetworkResponse response) {
        ProgressDialogUtility.dismiss();
        // A successful reply with no object leaves the current list and view as they were.
        if (response.isSuccess()) {
            if (response.getObject() != null) {
                list = (ArrayList<ClsTechDocParts>) response.getObject();
                setNoItemVisibility();
                // Before the view exists the list is kept, and onActivityCreated shows it.
                if (listManageInvoice != null)
                    setAdapter();
            }
        } else
            MainFragmentActivity.toast(requireActivity(), response.getDispMessage());
    }

     /**
     * <h>setNoItemVisibility</h>
     * <p>
     * This method is used for setting the visibility of No Item textview
     *
     */
    private void setNoItemVisibility() {
        // txtNoItem is null until onViewCreated, since onTaskComplete may call this earlier; an
        // empty list shows the no-item text, one or more items hide it.
        if (txtNoItem != null)
            txtNoItem.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
    }

    public String getModel() {
        return model;
    }

    /**
     * Model is read when the view is built and on each link tap, so a change after onViewCreated
     * reaches the links but not the model label.
     */
    public void setModel(String model) {
        this.model = model;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * Read only by onCreate, so it must be set before the fragment is added.
     */
    public void setCustEquipId(String custEquipId) {
        this.custEquipId = custEquipId;
    }
}
