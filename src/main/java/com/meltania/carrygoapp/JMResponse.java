/*
 * Shows the fields of a payment response, delivered as one pipe-separated string in the "jmresp"
 * extra, in fourteen read-only text boxes. The string is split once. Token *i* goes to the box for
 * the *i*-th field, in a fixed order that runs from status, through IDs, amounts and codes, to the
 * checksum last.
 */
package com.meltania.carrygoapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

public class JMResponse extends AppCompatActivity {

    EditText editStatus;
    EditText editClientId;
    EditText editMerchantId;
    EditText editCustomerId;
    EditText editMerchantTxnRefNum;
    EditText editJioTxnRefNum;
    EditText editTxnAmount;
    EditText editErrorCode;
    EditText editResponseMsg;
    EditText editTxnTimeStamp;
    EditText editCardNumber;
    EditText editTxnType;
    EditText editCardType;
    EditText editCheckSum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_response);

        editStatus = (EditText)findViewById(R.id.txtStatus);
        editClientId = (EditText)findViewById(R.id.txtClientId);
        editMerchantId = (EditText)findViewById(R.id.txtMerchantId);
        editCustomerId = (EditText)findViewById(R.id.txtCustomerId);
        editMerchantTxnRefNum = (EditText)findViewById(R.id.txtMerchantTxnRefNum);
        editJioTxnRefNum = (EditText)findViewById(R.id.txtJioTxnRefNum);
        editTxnAmount = (EditText)findViewById(R.id.txtTxnAmount);
        editErrorCode = (EditText)findViewById(R.id.txtErrorCode);
        editResponseMsg = (EditText)findViewById(R.id.txtResponseMsg);
        editTxnTimeStamp = (EditText)findViewById(R.id.txtTxnTimeStamp);
        editCardNumber = (EditText)findViewById(R.id.txtCardNumber);
        editTxnType = (EditText)findViewById(R.id.txtTxnType);
        editCardType = (EditText)findViewById(R.id.txtCardType);
        editCheckSum = (EditText)findViewById(R.id.txtCheckSum);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // `getExtras()` and the "jmresp" string are both used without null checks, so the activity
        // must be started with that extra.
        String  result = bundle.getString("jmresp");
        // The limit of -1 keeps trailing empty fields. For example, "a|b||" splits into 4 tokens
        // rather than 2, which keeps empty values at their fixed indices.
        String[] tokens = result.split("\\|", -1);

        // The string must contain at least 14 tokens, because indices 0 to 13 are read. Fewer
        // tokens throw `ArrayIndexOutOfBoundsException`.
        String Status = tokens[0];
        editStatus.setText(Status);

        String ClientId = tokens[1];
        editClientId.setText(ClientId);

        String MerchantId = tokens[2];
        editMerchantId.setText(MerchantId);

        String CustomerId = tokens[3];
        editCustomerId.setText(CustomerId);

        String MerchantTxnRefNum = tokens[4];
        editMerchantTxnRefNum.setText(MerchantTxnRefNum);

        String JioTxnRefNum = tokens[5];
        editJioTxnRefNum.setText(JioTxnRefNum);

        String TxnAmount = tokens[6];
        editTxnAmount.setText(TxnAmount);

        String ErrorCode = tokens[7];
        editErrorCode.setText(ErrorCode);

        String ResponseMsg = tokens[8];
        editResponseMsg.setText(ResponseMsg);

        String TxnTimeStamp = tokens[9];
        editTxnTimeStamp.setText(TxnTimeStamp);

        String CardNumber = tokens[10];
        editCardNumber.setText(CardNumber);

        String TxnType = tokens[11];
        editTxnType.setText(TxnType);

        String CardType = tokens[12];
        editCardType.setText(CardType);

        String CheckSum = tokens[13];
        editCheckSum.setText(CheckSum);

    }
}
