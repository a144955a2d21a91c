/*
 * Shows the saved best times as a numbered list below a toolbar and an ad banner. onCreate only
 * wires up the views. Each onResume rereads the record file through updateRecordDataFromFile into
 * afRecordList and rebuilds the list text from it, so the screen matches the file every time the
 * activity returns to the front. The file holds raw doubles in rank order, eight big-endian bytes
 * each, as DataOutputStream writes them.
 */
package com.cyvelia.numeralsclick;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BestRecord extends AppCompatActivity {

    // Best Record File-IO
    private DataOutputStream datoutRecordList;
    /**
     * Each stream is opened and closed inside one call of updateRecordDataFromFile or
     * updateRecordDataToFile; no other method touches these fields.
     */
    private OutputStream foutRecordList;
    private DataInputStream datinRecordList;
    private InputStream finRecordList;


    /**
     * Number of ranks: the most doubles read from the file, and the exact count written to it.
     */
    private final int s32RecordListSize = 15;
    /**
     * Stays null until the first onResume loads it; its size drops below 15 when the file is
     * short.
     */
    private List<Double> afRecordList = null;
    private TextView tvBestRecordList;
    /**
     * Only optional digits, so 3.5 prints as "3.5", 12.0 as "12", and at most two decimals are
     * kept.
     */
    private DecimalFormat df = new DecimalFormat("###.##");

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_best_record);


        //광고 서비스 초기화
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //광고 추가
        mAdView = findViewById(R.id.adViewBestRecord);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        tvBestRecordList = findViewById(R.id.bestRecordTVList);

    }


    @Override
    protected void onResume() {
        super.onResume();

        String strText = new String();
        int i = 0;

        // Any IOException comes after afRecordList exists, so the loop below still runs over
        // whatever entries were read before the failure.
        try {
            updateRecordDataFromFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Ranks 1 to 9 get two spaces so they take the same width as the two-digit ranks 10 to 15,
        // e.g. "  2. 11.2" above "12. 15.03".
        for(i=0;i<afRecordList.size();i++)

        {
            // 1~9는 앞에 공백 추가
            if(i+1 < 10)
                strText += "  ";

            //순위 출력
            strText += Integer.toString(i+1);
            strText += ". ";

            //소수점 두째 자리까지(소수 셋째 자리에서 반올림)
            strText += df.format(afRecordList.get(i));
            if(i < afRecordList.size()-1) {
                strText += "\n";
            }
        }

        tvBestRecordList.setText(strText);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Creates the list on first use. An existing file replaces its contents with up to 15 doubles;
     * a missing file gives 15 zeros. Each readDouble takes eight bytes, so a 120-byte file fills
     * all 15 ranks.
     */
    private void updateRecordDataFromFile() throws IOException {

        File output_dir_file = getFilesDir(); //app data dir
        File output_file = new File(output_dir_file, getResources().getString(R.string.file_name_record_list));

        int i;

        //파일 데이터를 읽기 위해서 리스트 공간이 필요
        if(afRecordList == null)
            afRecordList = new ArrayList<Double>();

        if (output_file.exists()) {

            try {
                finRecordList = new FileInputStream(output_file.getAbsolutePath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            datinRecordList = new DataInputStream(finRecordList);

            afRecordList.clear();

            // A file shorter than 15 doubles gives only the whole doubles it holds, and the
            // streams are still closed.
            for (i = 0; i < s32RecordListSize && datinRecordList.available() >= Double.BYTES; i++) {
                afRecordList.add(datinRecordList.readDouble());
            }

            datinRecordList.close();
            finRecordList.close();
        }
        else
        {
            afRecordList.clear();

            // 파일이 아직 없으면 0으로 초기화
            for(i=0;i<s32RecordListSize;i++)
            {
                afRecordList.add(0.0);
            }
        }
    }

    /**
     * Rewrites the file from the first 15 list entries, 120 bytes. The list must hold at least 15,
     * or get throws IndexOutOfBoundsException after the file has already been recreated.
     */
    private void updateRecordDataToFile() throws IOException {

        File output_dir_file = getFilesDir(); //app data dir
        File output_file = new File(output_dir_file, getResources().getString(R.string.file_name_record_list));

        if (output_file.exists()) {
            // 기존 파일은 지운다
            output_file.delete();
        }

        // 새루 생성
        output_file.createNewFile();

        try {
            foutRecordList = new FileOutputStream(output_file.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        datoutRecordList = new DataOutputStream(foutRecordList);

        for (int i = 0; i < s32RecordListSize; i++) {
            datoutRecordList.writeDouble(afRecordList.get(i));
        }

        datoutRecordList.close();
        foutRecordList.close();

    }
}
