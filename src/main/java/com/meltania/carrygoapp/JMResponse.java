package com.meltania.carrygoapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import java.util.StringTokenizer;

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
        String  result = bundle.getString("jmresp");
        StringTokenizer tokens = new StringTokenizer(result,"|");

        String Status = tokens.nextToken();
        editStatus.setText(Status);

        String ClientId = tokens.nextToken();
        editClientId.setText(ClientId);

        String MerchantId = tokens.nextToken();
        editMerchantId.setText(MerchantId);

        String CustomerId = tokens.nextToken();
        editCustomerId.setText(CustomerId);

        String MerchantTxnRefNum = tokens.nextToken();
        editMerchantTxnRefNum.setText(MerchantTxnRefNum);

        String JioTxnRefNum = tokens.nextToken();
        editJioTxnRefNum.setText(JioTxnRefNum);

        String TxnAmount = tokens.nextToken();
        editTxnAmount.setText(TxnAmount);

        String ErrorCode = tokens.nextToken();
        editErrorCode.setText(ErrorCode);

        String ResponseMsg = tokens.nextToken();
        editResponseMsg.setText(ResponseMsg);

        String TxnTimeStamp = tokens.nextToken();
        editTxnTimeStamp.setText(TxnTimeStamp);

        String CardNumber = tokens.nextToken();
        editCardNumber.setText(CardNumber);

        String TxnType = tokens.nextToken();
        editTxnType.setText(TxnType);

        String CardType = tokens.nextToken();
        editCardType.setText(CardType);

        String CheckSum = tokens.nextToken();
        editCheckSum.setText(CheckSum);

    }
}
