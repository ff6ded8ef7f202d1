/*
 * Shows technical documents for every piece of equipment on a job: a selectable equipment list,
 * then documents whose model equals the selected equipment's model, then documents from a second
 * result set whose model number contains it. onCreate reads the job's equipment from the local
 * database and sends one request carrying all their ids joined by commas, and doBackGround parses
 * the reply. When a row is tapped, when a reply arrives and when the activity is created,
 * setBothListInListView marks one equipment as selected, filters both stored lists by its model
 * and rebinds the three list views. jobId has to be set before onCreate runs.
 */
package com.app.scc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.adapter.TechDocAdapter;
import com.app.scc.adapter.TechDocLinkListAdapter;
import com.app.scc.database.QueryDatabase;
import com.app.scc.jsonparser.ParserTechDoc;
import com.app.scc.model.ClsEquipment;
import com.app.scc.model.ClsTechDocParts;
import com.app.scc.network.AsyncTaskCompleteListener;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.network.NetworkParam;
import com.app.scc.network.NetworkTask;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.ProgressDialogUtility;
import com.app.scc.utility.Utility;

import java.util.ArrayList;

public class TechnicalDocumentsFragment extends Fragment implements AsyncTaskCompleteListener, AdapterView.OnItemClickListener {

    private static final String TAG = "TechnicalDocumentsFragment";
    private ListView listManageInvoice, listManageInvoiceSimilar, listTechDocLink;
    private TextView txtNoItem,txtNoItemSimilar, txtExactModelResult, txtSimilarModelResult;
    private TechDocAdapter techDocAdapter, techDocSimilarAdapter;
    /**
     * Loaded once in onCreate; setBothListInListView rewrites the selected flag on each entry and
     * the link adapter shows it.
     */
    private ArrayList<ClsEquipment> equipments = new ArrayList<>();
    /**
     * Whole result sets from the last successful reply, kept unfiltered so each new selection can
     * filter them again without another request.
     */
    private ArrayList<ClsTechDocParts> allModelLists = new ArrayList<>(), sameModelLists = new ArrayList<>();
    /**
     * Request code sent with the call and checked in doBackGround.
     */
    private static final int REQ_TECH_DOC = 1;
    private String jobId, custId,custEquipmentIds,model;
    private TextView txtModel;
    private TechDocLinkListAdapter techDocLinkListAdapter;


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // jobId must already be set here, as it is the only key for the equipment lookup.
        equipments = getDataFromDatabase();
        Utility.log("TAG","Size : "+ equipments.size());
        custEquipmentIds = "";
        // Builds a comma-separated id string: ids 7, 9 and 12 give 7,9,12, since the first id goes
        // in with no leading comma and each later one with one.
        for (int i =0;i< equipments.size();i++) {
            ClsEquipment equipment = equipments.get(i);
            if (Utility.isNotEmpty(custEquipmentIds)) {
                custEquipmentIds = custEquipmentIds + "," + equipment.getCustEquipId();
            } else {
                custEquipmentIds += equipment.getCustEquipId();
            }
            equipments.set(i, equipment);
        }
        // With no equipment the string stays empty and no request is sent, so the document lists
        // stay empty.
        if (Utility.isNotEmpty(custEquipmentIds)) {
            callGetDocument(custEquipmentIds);
        }
    }

    private ArrayList<ClsEquipment> getDataFromDatabase() {
        return QueryDatabase.getInstance().getEquipmentData(jobId);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_technical_documents, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		txtNoItem = view.findViewById(R.id.txtNoItem);
        txtNoItemSimilar = view.findViewById(R.id.txtNoItemSimilar);
		listManageInvoice = view.findViewById(R.id.listManageInvoice);
        // The empty views take over whenever an adapter holds no rows, so this fragment sets no
        // visibility itself.
        listManageInvoice.setEmptyView(txtNoItem);
        txtExactModelResult = view.findViewById(R.id.txtExactModelResult);
        txtSimilarModelResult = view.findViewById(R.id.txtSimilarModelResult);
        listManageInvoiceSimilar = view.findViewById(R.id.listManageInvoiceSimilar);
        listManageInvoiceSimilar.setEmptyView(txtNoItemSimilar);
        listTechDocLink = view.findViewById(R.id.listTechDocLink);
        // Tapping an equipment row refilters the document lists for that equipment.
        listTechDocLink.setOnItemClickListener(this);
        txtModel = view.findViewById(R.id.txtModel);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Selects the first equipment and shows its documents from whatever lists are stored;
        // before a reply arrives both document lists are empty.
        setBothListInListView(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Technical Documents");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    private void setTechDocLinkAdapter() {
        // The first call creates and attaches the adapter; later calls only hand it the list again
        // and notify it, because the selection flags change in place.
        if (techDocLinkListAdapter == null) {
            techDocLinkListAdapter = new TechDocLinkListAdapter(requireActivity());
            techDocLinkListAdapter.setList(equipments);
            listTechDocLink.setAdapter(techDocLinkListAdapter);
        }else {
            techDocLinkListAdapter.setList(equipments);
            techDocLinkListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * <h>setAdapter</h>
     * <p>This method is used for set the manage invoice list.
     *
     */
    private void setAdapter(ArrayList<ClsTechDocParts> allModelLists, ArrayList<ClsTechDocParts> sameModelLists) {
        // Two adapters keep the exact and similar results apart; both are reused and reattached on
        // every refresh.
        if (techDocAdapter == null)
            techDocAdapter = new TechDocAdapter(requireActivity());
        techDocAdapter.setList(allModelLists);
        listManageInvoice.setAdapter(techDocAdapter);
        if (techDocSimilarAdapter == null)
            techDocSimilarAdapter = new TechDocAdapter(requireActivity());
        techDocSimilarAdapter.setList(sameModelLists);
        listManageInvoiceSimilar.setAdapter(techDocSimilarAdapter);
    }

    /**
     * Calls the method to get documents.
     *
     */
    public void callGetDocument(String equipmentId) {
        NetworkTask task = new NetworkTask(requireActivity());
        task.setIsMultipart(false);
        task.setmCallback(this);
        // All equipment ids travel in one request, so a single reply covers every equipment on the
        // job.
        task.setListParams(new NetworkParam().getGetDocumentParam(PreferenceData.getUserId(), PreferenceData.getCompanyId(), equipmentId));
        task.execute("https://portal.partsdocs.example/SCC.WebAPINew/PointOfService/export-common-part-data", String.valueOf(REQ_TECH_DOC), true);
    }

    @Override
    public ClsNetworkResponse doBackGround(ClsNetworkResponse response) {
        // Only a successful reply with a body and this request code is parsed; other responses
        // pass through so onTaskComplete can show their message.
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
        if (response.isSuccess()) {
            if (response.getObject() != null) {
                // Both sets are stored before any filtering, and the refresh below selects the
                // first equipment again, whatever row was tapped before.
                allModelLists = (ArrayList<ClsTechDocParts>) response.getObject();
                sameModelLists = (ArrayList<ClsTechDocParts>) response.getObjectSameData();
                // Before the view exists the lists are kept, and onActivityCreated shows them.
                if (listTechDocLink != null)
                    setBothListInListView(0);

            }
        } else
            MainFragmentActivity.toast(requireActivity(), response.getDispMessage());
    }


    public String getJobId() {
        return jobId;
    }

    /**
     * Must be set before the fragment is created, since onCreate reads it.
     */
    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Utility.log("TAG","Selected Pos "+position);
        // position indexes equipments directly because the link adapter was given that same list.
        setBothListInListView(position);


    }

    /**
     * Marks the equipment at the position as selected and shows the documents
     * for its exact model and for similar models.
     */
    private void setBothListInListView(int position) {
        // Cleared first and filled from the selected equipment further down.
        model = "";
        // Only the entry at position ends up selected; every other entry is cleared.
        for (int i =0;i< equipments.size();i++) {
            ClsEquipment equipment = equipments.get(i);
            if (position==i) {
                equipment.setSelected(true);
            } else {
                equipment.setSelected(false);
            }
            equipments.set(i, equipment);
        }
        setTechDocLinkAdapter();
        ArrayList<ClsTechDocParts> exactResultList =new ArrayList<>();
        // Exact match keeps a part only when its model number equals the selected model, so AB12
        // keeps a part for AB12 but not one for AB12X.
        for (ClsTechDocParts parts : allModelLists) {
            if (equipments.get(position).getModel().equals(parts.getModelNumber())) {
                exactResultList.add(parts);
            }
        }
        ArrayList<ClsTechDocParts> similarResultList =new ArrayList<>();
        // Similar match keeps a part when its model number contains the selected model, so AB12
        // keeps parts for AB12X and XAB12 but not one for AB1.
        for (ClsTechDocParts parts : sameModelLists) {
            if (parts.getModelNumber().contains(equipments.get(position).getModel())) {
                similarResultList.add(parts);
            }
        }
        setAdapter(exactResultList,similarResultList);
        // model stays empty when position is past the end of equipments.
        if (position < equipments.size()) {
            model = equipments.get(position).getModel();
        }
        if (txtModel!=null)
        txtModel.setText(requireActivity().getString(R.string.model_) + Utility.filter(model));
        // Each list view's height is recalculated from its rows after the new data is bound;
        // nothing is resized when there is no equipment.
        if (equipments.size() > 0) {
            if(listTechDocLink != null)
                Utility.setListViewHeightBasedOnChildren(listTechDocLink);
            if(listManageInvoice != null)
                Utility.setListViewHeightBasedOnChildren(listManageInvoice);
            if(listManageInvoiceSimilar != null)
                Utility.setListViewHeightBasedOnChildren(listManageInvoiceSimilar);
        }
    }
}
