/*
 * Collects invoice details for one order, named by the orderSn intent extra, and submits them to a
 * billing web service on a background thread. A radio group switches the form between a plain
 * invoice (a personal or unit heading plus a postal address) and a value-added tax invoice with
 * company and bank fields. saveBill checks that each needed field is non-empty and that the
 * network is up. It then packs the fields into a string array, and the matching AsyncTask reads
 * that array back by slot index. Each task stores the invoice and the address, looks up their ids
 * and links both to the order; results reach the UI as Handler messages that close the shared
 * progress dialog and show a toast.
 */
package com.mibevik.expeditionphone;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.renvenix.x431frame.R;
import com.mibevik.entity.NormalBillInfoDTO;
import com.mibevik.entity.NormalBillInfoResult;
import com.mibevik.entity.OrderBillPostInfoResult;
import com.mibevik.entity.PostAddressInfoDTO;
import com.mibevik.entity.PostAddressInfoResult;
import com.mibevik.entity.SetNormalBillInfo;
import com.mibevik.entity.ValueAddedTaxBillDTO;
import com.mibevik.entity.ValueAddedTaxBillInfoDTO;
import com.mibevik.entity.ValueAddedTaxBillInfoResult;
import com.mibevik.util.BillServiceException;
import com.mibevik.util.Common;
import com.mibevik.util.MyApplication;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.webservice.BillService;

import java.net.SocketTimeoutException;

public class MakeBillActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	/**
	 * Stays null when the launching intent lacks the extra; both tasks pass it unchanged to the
	 * service as the order to query and link.
	 */
	private String orderSn;
	private Button returnBtn;
	private EditText recipientsName;
	private EditText address;
	private EditText postCode;
	private EditText phoneNo;
	private Button save_invoice_information;
	
	private EditText taxInvoiceTtile;
	private EditText taxCode;
	private EditText taxRegAddress;
	private EditText taxRegTelephone;
	private EditText taxBankName;
	private EditText taxBankAccountNum;
	private EditText taxBillType;
	private EditText taxBillContent;
	private EditText taxRecipientsName;
	private EditText taxAddress;
	private EditText taxPostCode;
	private EditText taxPhoneNo;
	/**
	 * Sent as the last argument of setNormalBillInfo for plain invoices only; the tax branch puts
	 * its own copy of the same literal into params[2].
	 */
	private String billContent = "诊断软件";
	
	private LinearLayout taiTou;
	private LinearLayout ordinaryBill;
	private LinearLayout addTax;
	
	private RadioButton personal;
	private RadioButton unit;
	
	private RadioButton commonInvoice;
	private RadioButton addTaxInvoice;
	
	private RadioGroup invoiceType;
	private RadioGroup invoiceTaiTou;
	
	/**
	 * Shared by both tasks and the handler: onPreExecute creates it only while it is null, and the
	 * handler nulls it after dismissing, so every save shows a fresh dialog.
	 */
	private ProgressDialog pDialog;

	/**
	 * Reads the order number before initView, so it is set before any click can start a task.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_bill);
		MyApplication.getInstance().addActivity(this);
		context = this;
		Intent intent = getIntent();
		if(intent != null){
			orderSn = intent.getStringExtra("orderSn");
		}
		initView();
	}
	
	/**
	 * Wires the views and the listeners that swap form sections; the heading and invoice-type
	 * choices are read only later, through isChecked, when saving.
	 */
	private void initView() {
		returnBtn = (Button)findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		recipientsName = (EditText)findViewById(R.id.recipientsName);
		address = (EditText)findViewById(R.id.address);
		postCode = (EditText)findViewById(R.id.postCode);
		phoneNo = (EditText)findViewById(R.id.phoneNo);
		save_invoice_information = (Button)findViewById(R.id.save_invoice_information);
		save_invoice_information.setOnClickListener(this);
		taiTou = (LinearLayout)findViewById(R.id.taitou);
		ordinaryBill = (LinearLayout)findViewById(R.id.persionBill);
		
		addTax = (LinearLayout) findViewById(R.id.addTax);
		
		personal = (RadioButton)findViewById(R.id.personal);
		unit = (RadioButton)findViewById(R.id.unit);
		commonInvoice = (RadioButton)findViewById(R.id.common_invoice);
		addTaxInvoice = (RadioButton)findViewById(R.id.addTax_invoice);
		
		invoiceType = (RadioGroup)findViewById(R.id.invoiceType);
		invoiceTaiTou = (RadioGroup)findViewById(R.id.invoiceTaiTou);
		
		invoiceType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) { 
				// Plain invoice shows the heading choice and the plain address block; tax invoice
				// hides both and shows the tax block, so only one input set is visible at a time.
				if (checkedId == R.id.common_invoice) {
					taiTou.setVisibility(View.VISIBLE);
					ordinaryBill.setVisibility(View.VISIBLE);
					addTax.setVisibility(View.GONE);
				} else if (checkedId == R.id.addTax_invoice) {
					ordinaryBill.setVisibility(View.GONE);
					addTax.setVisibility(View.VISIBLE);
					taiTou.setVisibility(View.GONE);
				}
			}
		});
		
		invoiceTaiTou.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Both branches are empty, so changing the heading alters nothing until saveBill
				// reads personal or unit.
				if (checkedId == R.id.personal) {
				} else if (checkedId == R.id.unit) {
				}
			}
		});
		
		taxInvoiceTtile = (EditText)findViewById(R.id.taxInvoiceTtile);
		taxCode = (EditText)findViewById(R.id.taxCode);
		taxRegAddress = (EditText)findViewById(R.id.regAddress);
		taxRegTelephone = (EditText)findViewById(R.id.regTelephone);
		taxBankName = (EditText)findViewById(R.id.bankName);
		taxBankAccountNum = (EditText)findViewById(R.id.bankAccountNum);
		taxRecipientsName = (EditText)findViewById(R.id.taxRecipientsName);
		taxAddress = (EditText)findViewById(R.id.taxAddress);
		taxPostCode = (EditText)findViewById(R.id.taxPostCode);
		taxPhoneNo = (EditText)findViewById(R.id.taxPhoneNo);
	}

	/**
	 * Created as a field while the activity is built, so handleMessage runs on that thread and may
	 * touch views. The tasks post to it: what 0 carries a service result code in arg1 for
	 * BillServiceException, 1 is success, 2 is a timeout, and 3 means the order already has
	 * invoice data.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
                if(pDialog != null && pDialog.isShowing()){
                	pDialog.dismiss();
         	        pDialog = null;
                }
				// arg1 is whatever non-zero code the failing service step returned, for example
				// the code from getOrderBillPostInfo when it is neither 792 nor 0.
				BillServiceException exception = new BillServiceException(msg.arg1);
				exception.showToast(context);
				break;
			case 1:
                if(pDialog != null && pDialog.isShowing()){
                	pDialog.dismiss();
         	        pDialog = null;
                }
				Toast.makeText(context, R.string.make_bill_success, Toast.LENGTH_SHORT).show();
				break;
			case 2:
                if(pDialog != null && pDialog.isShowing()){
                	pDialog.dismiss();
         	        pDialog = null;
                }
				Toast.makeText(context, R.string.timeout, Toast.LENGTH_SHORT).show();
				break;
				
			case 3:
                if(pDialog != null && pDialog.isShowing()){
                	pDialog.dismiss();
         	        pDialog = null;
                }
				Toast.makeText(context, R.string.exist_bill, Toast.LENGTH_SHORT).show();
				
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Only the save button is registered with this listener; the return button has its own
	 * anonymous listener.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.save_invoice_information) {
			saveBill();
		}
	}

	/**
	 * 保存信息
	 */
	private void saveBill() {
		// Any state other than a checked plain-invoice button, including nothing checked, takes
		// the value-added tax branch.
		if (commonInvoice.isChecked()) {
			String cBillType = "";
			String cBillContent = "";
			// Codes follow the scheme noted below: "0" personal, "1" unit. CommonInvoiceAsy parses
			// this string back to an int, and sends the text label as the heading content.
			if (personal.isChecked()) {
				cBillType = "0";
				cBillContent = "个人";
			} else if (unit.isChecked()) {
				cBillType = "1";
				cBillContent = "单位";
			}
			
			String cRecipientsName = recipientsName.getText().toString().trim();
			String cAddress = address.getText().toString().trim();
			String cPostCode = postCode.getText().toString().trim();
			String cPhoneNo = phoneNo.getText().toString().trim();
			
			// Checks run in screen order and return at the first empty field, so each tap shows at
			// most one prompt and starts no task.
			if(cRecipientsName.length() == 0){
				Toast.makeText(context, R.string.input_recipientsName, Toast.LENGTH_SHORT).show();
				return;
			}
			if(cAddress.length() == 0){
				Toast.makeText(context, R.string.input_address, Toast.LENGTH_SHORT).show();
				return;
			}
			if(cPostCode.length() == 0){
				Toast.makeText(context, R.string.input_postcode, Toast.LENGTH_SHORT).show();
				return;
			}
			if(cPhoneNo.length() == 0){
				Toast.makeText(context, R.string.input_phoneNo, Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The network is checked only here, before the task starts; a connection lost later
			// surfaces as a task error instead.
			if(Common.isNetworkAvailable(context)){
				// The slot order must match the reads in CommonInvoiceAsy.doInBackground: 0 type,
				// 1 heading text, 2 recipient, 3 address, 4 post code, 5 phone.
				String[] params = new String[6];
				params[0] = cBillType;
				params[1] = cBillContent;
				params[2] = cRecipientsName;
				params[3] = cAddress;
				params[4] = cPostCode;
				params[5] = cPhoneNo;
				
				new CommonInvoiceAsy().execute(params);
			}else{
				Toast.makeText(context, R.string.network_exception, Toast.LENGTH_SHORT).show();
			}
		} else {
			// The type is always 2 in this branch, whatever the personal or unit buttons show.
			String addTaxBillType = "2";//发票类型 0.个人  1.单位 2增值税发票
			String invoiceTtile = taxInvoiceTtile.getText().toString().trim();
			String addTaxBillContent = "诊断软件";
			String taxNo = taxCode.getText().toString().trim();
			String regAddress = taxRegAddress.getText().toString().trim();
			String regTelephone = taxRegTelephone.getText().toString().trim();
			String bankName = taxBankName.getText().toString().trim();
			String bankAccountNum = taxBankAccountNum.getText().toString().trim();
			String taxRecipientsName = this.taxRecipientsName.getText().toString().trim();
			String taxAddress = this.taxAddress.getText().toString().trim();
			String taxPostCode = this.taxPostCode.getText().toString().trim();
			String taxPhoneNo = this.taxPhoneNo.getText().toString().trim();
            
			if(invoiceTtile.length() == 0){
				Toast.makeText(context, R.string.input_unit_name, Toast.LENGTH_SHORT).show();
				return;
			}
			if(taxNo.length() == 0){
				Toast.makeText(context, R.string.input_unit_name, Toast.LENGTH_SHORT).show();
				return;
			}
			if(regAddress.length() == 0){
				Toast.makeText(context, R.string.input_reg_address, Toast.LENGTH_SHORT).show();
				return;
			}
			if(regTelephone.length() == 0){
				Toast.makeText(context, R.string.input_reg_telephone, Toast.LENGTH_SHORT).show();
				return;
			}
			if(bankName.length() == 0){
				Toast.makeText(context, R.string.input_bankname, Toast.LENGTH_SHORT).show();
				return;
			}
			if(bankAccountNum.length() == 0){
				Toast.makeText(context, R.string.input_bankNo, Toast.LENGTH_SHORT).show();
				return;
			}
			if(bankAccountNum.length() == 0){
				Toast.makeText(context, R.string.input_bankNo, Toast.LENGTH_SHORT).show();
				return;
			}
			if(taxRecipientsName.length() == 0){
				Toast.makeText(context, R.string.input_recipientsName, Toast.LENGTH_SHORT).show();
				return;
			}
			if(taxAddress.length() == 0){
				Toast.makeText(context, R.string.input_address, Toast.LENGTH_SHORT).show();
				return;
			}
			if(taxPostCode.length() == 0){
				Toast.makeText(context, R.string.input_postcode, Toast.LENGTH_SHORT).show();
				return;
			}
			if(taxPhoneNo.length() == 0){
				Toast.makeText(context, R.string.input_phoneNo, Toast.LENGTH_SHORT).show();
				return;
			}
			if(Common.isNetworkAvailable(context)){
				// Slots 0 to 7 fill the tax bill DTO in AddTaxAsy. Slots 8 and 9 hold the address
				// and then the recipient, the reverse of the plain array, and AddTaxAsy reads them
				// in that order, so both sides must change together.
				String[] params = new String[12];
				params[0] = addTaxBillType;
				params[1] = invoiceTtile;
				params[2] = addTaxBillContent;
				params[3] = taxNo;
				params[4] = regAddress;
				params[5] = regTelephone;
				params[6] = bankName; 
				params[7] = bankAccountNum;
				params[8] = taxAddress;
				params[9] = taxRecipientsName;
				params[10] = taxPostCode;
				params[11] = taxPhoneNo;
				new AddTaxAsy().execute(params);
			}else{
				Toast.makeText(context, R.string.network_exception, Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	/**
	 * 保存增值税发票信息
	 */
	class AddTaxAsy extends AsyncTask<String, String, String>{

		/**
		 * Runs on the UI thread before doInBackground, so the dialog is visible while the service
		 * calls run.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			if (pDialog == null) {
				pDialog = new ProgressDialog(context);
				pDialog.setMessage(MakeBillActivity.this.getResources().getText(R.string.setting_bill));
				pDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Credentials come from shared preferences under fixed keys; the serial number names
			// the device account that owns the stored invoice and address records.
			String cc = MySharedPreferences.getStringValue(context, "CCKey");
			String token = MySharedPreferences.getStringValue(context, "TokenKey");
			String serailNo = MySharedPreferences.getStringValue(context, "serialNoKey");
			
			BillService service = new BillService();
			service.setCc(cc);
			service.setToken(token);
			ValueAddedTaxBillDTO billDto = new ValueAddedTaxBillDTO();
			// params[0] is the literal "2" set in saveBill, so this parse cannot see user text.
			billDto.setBillType(Integer.parseInt(params[0]));
			billDto.setInvoiceTtile(params[1]);
			billDto.setBillContent(params[2]);
			billDto.setTaxCode(params[3]);
			billDto.setRegAddress(params[4]);
			billDto.setRegTelephone(params[5]);
			billDto.setBankName(params[6]);
			billDto.setBankAccountNum(params[7]);//到params为止，为生成增值税信息的参数
			
			String bAddress = params[8];
			String bRecipientsName = params[9];
			String bPostCode  = params[10];
			String bPhoneNo = params[11];

			try {
				// The order's invoice state picks the path: 792 (per the comment below) starts the
				// save chain, 0 means invoice data exists and gives message 3, and any other code
				// is reported as message 0 with that code.
				OrderBillPostInfoResult result = service.getOrderBillPostInfo(orderSn);
				
				if(result !=null && result.getCode() == 792){//订单未提交任何发票信息
					
					// Each later step runs only when the one before it returned code 0. The first
					// non-zero code stops the chain and goes to the handler in arg1, so a partial
					// save can stay on the server.
					SetNormalBillInfo bResult = service.setValueAddedTaxBillInfo(serailNo, billDto);
					if(bResult != null && bResult.getCode() == 0){
						SetNormalBillInfo sResult = service.setBillPostInfo(serailNo, bAddress, 
								bRecipientsName, bPostCode, bPhoneNo);
						if(sResult != null && sResult.getCode() == 0){
							
							//获取发票的ID
							ValueAddedTaxBillInfoResult billInfoResult = service.getValueAddedTaxBillInfoList(serailNo);
							// Stays 0 when the list is null or empty; otherwise it takes the first
							// entry, so the lookup relies on the list order the service returns.
							int billId = 0;
							if(billInfoResult != null && billInfoResult.getValueAddedTaxBillInfoDTO().size() > 0){
								billId = ((ValueAddedTaxBillInfoDTO) billInfoResult.getValueAddedTaxBillInfoDTO().get(0)).getBillId();
							}
							
							//获取物流地址的ID
							int addressId = 0;
							// The address id is looked up the same way as the bill id, defaulting
							// to 0 and otherwise taking the first entry.
							PostAddressInfoResult addressInfoResult = service.getPostAddressInfoList(serailNo);
							if(addressInfoResult != null && addressInfoResult.getPostAddressInfoDTO().size() > 0){
								addressId = ((PostAddressInfoDTO) addressInfoResult.getPostAddressInfoDTO().get(0)).getAddressId();
							}
							// This call links the chosen bill and address to orderSn; only its
							// code 0 produces the success toast.
							SetNormalBillInfo setBillInfo = service.setOraderBillPostInfo(serailNo, orderSn, billId, addressId);
							if(setBillInfo != null && setBillInfo.getCode() == 0){
								handler.obtainMessage(1).sendToTarget();
							}else{
								Message msg = handler.obtainMessage(0);
								msg.arg1 = setBillInfo.getCode();
								handler.sendMessage(msg);
							}
							
						}else{
							Message msg = handler.obtainMessage(0);
							msg.arg1 = sResult.getCode();
							handler.sendMessage(msg);
						}
					}else{
						Message msg = handler.obtainMessage(0);
						msg.arg1 = bResult.getCode();
						handler.sendMessage(msg);
					}
				}else if(result != null && result.getCode() == 0){
					handler.obtainMessage(3).sendToTarget();
				}else{
					Message msg = handler.obtainMessage(0);
					msg.arg1 = result.getCode();
					handler.sendMessage(msg);
				}
			} catch(SocketTimeoutException e){
				handler.obtainMessage(2).sendToTarget();
			}catch (NullPointerException e) {
				handler.obtainMessage(2).sendToTarget();
			}
			
			// No onPostExecute is defined, so all feedback to the user flows through the handler
			// messages sent above.
			return null;
		}
	}

	/**
	 * 保存普通发票信息
	 */
	class CommonInvoiceAsy extends AsyncTask<String, String, String>{

		/**
		 * Same dialog rule as the tax task: a dialog still held in pDialog is reused instead of
		 * stacked.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			if (pDialog == null) {
				pDialog = new ProgressDialog(context);
				pDialog.setMessage(MakeBillActivity.this.getResources().getText(R.string.setting_bill));
				pDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String cc = MySharedPreferences.getStringValue(context, "CCKey");
			String token = MySharedPreferences.getStringValue(context, "TokenKey");
			String serailNo = MySharedPreferences.getStringValue(context, "serialNoKey");
			
			BillService service = new BillService();
			service.setCc(cc);
			service.setToken(token);
			// Both saveBill branches set this slot from a fixed string, but it is empty when
			// neither heading button was checked.
			int billType = Integer.parseInt(params[0]);
			// These locals shadow the activity fields of the same names, which is why the service
			// call below reaches the field through MakeBillActivity.this.
			String billContent = params[1];
			String recipientsName = params[2];
			String address = params[3];
			String postCode = params[4];
			String phoneNo = params[5];
			try {
				OrderBillPostInfoResult result = service.getOrderBillPostInfo(orderSn);
				
				// Same three-way split on the order's invoice state as in AddTaxAsy: 792 saves, 0
				// reports existing data, anything else reports the code.
				if(result != null && result.getCode() == 792){//订单未提交任何发票信息
					
					// The third argument is the heading label chosen in saveBill, and the fourth
					// is the activity's fixed content field.
					SetNormalBillInfo sResult = service.setNormalBillInfo(serailNo, billType, billContent, MakeBillActivity.this.billContent);
					if(sResult != null && sResult.getCode() == 0){
						// The argument order here is address then recipient, while the params
						// array holds the recipient first; the locals above map one to the other.
						SetNormalBillInfo bResult = service.setBillPostInfo(serailNo, address, recipientsName, postCode, phoneNo);
						if(bResult != null && bResult.getCode() == 0){
							
							//获取发票的ID
							NormalBillInfoResult billInfoResult = service.getNormalBillInfoList(serailNo);
							// As in the tax task, the id defaults to 0 and otherwise comes from
							// the first entry of the plain-invoice list.
							int billId = 0;
							if(billInfoResult != null && billInfoResult.getNormalBillInfoDTO().size() > 0){
								billId = ((NormalBillInfoDTO) billInfoResult.getNormalBillInfoDTO().get(0)).getBillId();
							}
							
							//获取物流地址的ID
							int addressId = 0;
							PostAddressInfoResult addressInfoResult = service.getPostAddressInfoList(serailNo);
							if(addressInfoResult != null && addressInfoResult.getPostAddressInfoDTO().size() > 0){
								addressId = ((PostAddressInfoDTO) addressInfoResult.getPostAddressInfoDTO().get(0)).getAddressId();
							}
							// The order link uses whatever ids were found, so a 0 id goes to the
							// service when a list came back empty.
							SetNormalBillInfo setBillInfo = service.setOraderBillPostInfo(serailNo, orderSn, billId, addressId);
							if(setBillInfo != null && setBillInfo.getCode() == 0){
								handler.obtainMessage(1).sendToTarget();
							}else{
								Message msg = handler.obtainMessage(0);
								msg.arg1 = setBillInfo.getCode();
								handler.sendMessage(msg);
							}
							
						}else{
							Message msg = handler.obtainMessage(0);
							msg.arg1 = bResult.getCode();
							handler.sendMessage(msg);
						}
					}else{
						Message msg = handler.obtainMessage(0);
						msg.arg1 = sResult.getCode();
						handler.sendMessage(msg);
					}
				}else if(result != null && result.getCode() == 0){
					handler.obtainMessage(3).sendToTarget();
				}else{
					Message msg = handler.obtainMessage(0);
					msg.arg1 = result.getCode();
					handler.sendMessage(msg);
				}
			} catch(SocketTimeoutException e){
				handler.obtainMessage(2).sendToTarget();
			}catch (NullPointerException e) {
				handler.obtainMessage(2).sendToTarget();
			}
			
			return null;
		}
	}
}
