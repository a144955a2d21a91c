/*
 * Runs a tap-in-order game: the 25 grid buttons get the letters A to Y in random order, the player
 * taps them alphabetically, and a final Z then appears on a random button. A java.util.Timer ticks
 * every 10 ms and, through runOnUiThread, adds 0.01 to fTime while s32TimerState is 1. The start
 * button resets the clock and deals the letters again. btnOnClickListener tracks progress with
 * s32BtnClickSeqNum and, on the Z tap, stops the clock and ranks the time in the 15-entry
 * afRecordList. onResume loads that list from the record file, and onPause writes it back.
 */
package com.cyvelia.numeralsclick;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class PlayGame extends AppCompatActivity {

    private TextView tvSecond;
    private DecimalFormat df = new DecimalFormat("###.##");

    /**
     * Index 0 to 24 maps to playGameBtn1 to playGameBtn25; the result messages write into fixed
     * indices 0-2, 7-9 and 11-13.
     */
    private Button[] btnList = new Button[25];
    private Button btnStartReset;

    /**
     * Grows by 0.01 per tick, so each 10 ms tick counts as a hundredth of a second; only onCreate
     * and the start button reset it.
     */
    double fTime = 0; // 타이머 설정시간
    private Timer timer;
    private TimerTask timerTask;

    // timer run state(0=stop, 1=run)
    private int s32TimerState = 0;
    // clicked state(0=btn A, ....)
    private int s32BtnClickSeqNum = 0;


    // Best Record File-IO
    private DataOutputStream datoutRecordList;
    private OutputStream foutRecordList;
    private DataInputStream datinRecordList;
    private InputStream finRecordList;

    /**
     * The ranking loop reads indices 0 to 14, which stay in range because updateRecordDataFromFile
     * always leaves exactly 15 entries.
     */
    private final int s32RecordListSize = 15;
    private List<Double> afRecordList = null;

    /**
     * 26 letters for 25 buttons: randomBtnText never deals index 25, Z, which is shown last on a
     * reused button. s32BtnClickSeqNum indexes this array as the next letter to tap.
     */
    private String[] astrTextList =
            { "A", "B", "C", "D",
              "E", "F", "G", "H", "I",
              "J", "K", "L", "M", "N",
              "O", "P", "Q", "R", "S",
              "T", "U", "V", "W", "X",
              "Y", "Z"};

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_game);


        //광고 서비스 초기화
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //광고 추가
        mAdView = findViewById(R.id.adViewPlayGame);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        tvSecond = findViewById(R.id.playGameTvSecond);

        btnList[0] = findViewById(R.id.playGameBtn1); btnList[5] = findViewById(R.id.playGameBtn6); btnList[10] = findViewById(R.id.playGameBtn11); btnList[15] = findViewById(R.id.playGameBtn16); btnList[20] = findViewById(R.id.playGameBtn21);
        btnList[1] = findViewById(R.id.playGameBtn2); btnList[6] = findViewById(R.id.playGameBtn7); btnList[11] = findViewById(R.id.playGameBtn12); btnList[16] = findViewById(R.id.playGameBtn17); btnList[21] = findViewById(R.id.playGameBtn22);
        btnList[2] = findViewById(R.id.playGameBtn3); btnList[7] = findViewById(R.id.playGameBtn8); btnList[12] = findViewById(R.id.playGameBtn13); btnList[17] = findViewById(R.id.playGameBtn18); btnList[22] = findViewById(R.id.playGameBtn23);
        btnList[3] = findViewById(R.id.playGameBtn4); btnList[8] = findViewById(R.id.playGameBtn9); btnList[13] = findViewById(R.id.playGameBtn14); btnList[18] = findViewById(R.id.playGameBtn19); btnList[23] = findViewById(R.id.playGameBtn24);
        btnList[4] = findViewById(R.id.playGameBtn5); btnList[9] = findViewById(R.id.playGameBtn10); btnList[14] = findViewById(R.id.playGameBtn15); btnList[19] = findViewById(R.id.playGameBtn20); btnList[24] = findViewById(R.id.playGameBtn25);

        btnStartReset = findViewById(R.id.playGameStartReset);

        //타이머 생성
        timer = new Timer();
        fTime = 0;
        //타이머 Task 생성
        timerTask = new TimerTask() {
            @Override
            public void run() {

                //반복
                // Timer callbacks run off the UI thread, so the text view is only updated inside
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Fires from onCreate until onDestroy, whether or not a game is running;
                        // timer_function uses s32TimerState to decide whether to count.
                        timer_function();
                    }
                });
            }
        };

        //타이머 시작(Delay, period)
        timer.schedule(timerTask, 0, 10);      // 10-millisec period

        int iBtnIdx = 0;

        for(iBtnIdx=0;iBtnIdx<btnList.length;iBtnIdx++)
        {
            btnList[iBtnIdx].setOnClickListener(btnOnClickListener);
        }
        btnStartReset.setOnClickListener(btnOnClickListener);

        // Deals the letters while s32TimerState is still 0, so grid taps are ignored until the
        // start button is pressed.
        randomBtnText();

    }

    /**
     * Four cases, in order: the start button resets and deals; with the clock stopped, taps do
     * nothing; after 25 correct taps, the tap ends the game; otherwise the tap is checked against
     * the expected letter.
     */
    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            //find view
            Button cur_btn = findViewById(v.getId());
            Button last_btn;

            // Checked first so the start button works both before the first game and after a game
            // has stopped the clock.
            if(v.getId() == R.id.playGameStartReset) {
                fTime = 0;
                s32TimerState = 1;
                s32BtnClickSeqNum = 0;
                cur_btn.setVisibility(View.INVISIBLE);
                for(int btnIdx=0;btnIdx<btnList.length;btnIdx++)
                {
                    btnList[btnIdx].setVisibility(View.VISIBLE);
                }

                randomBtnText();

            }
            // timer is not running
            else if(s32TimerState == 0)
            {

            }
            else if(s32BtnClickSeqNum == astrTextList.length-1) // 'Z' state
            {
                s32BtnClickSeqNum++;
                // State 0 freezes fTime from the next tick on and sends later grid taps to the
                // empty branch above. The tap itself is not compared with Z, because the Z button
                // is the only grid button still visible.
                s32TimerState = 0;
                last_btn = btnList[s32LastIdx];

                int rankIdx=0;

                last_btn.setVisibility(View.INVISIBLE);
                btnStartReset.setVisibility(View.VISIBLE);
                // Buttons 11 to 13 were hidden by correct taps and are reused to spell WIN; the
                // next start deals new letters onto them.
                btnList[11].setVisibility(View.VISIBLE);
                btnList[12].setVisibility(View.VISIBLE);
                btnList[13].setVisibility(View.VISIBLE);

                btnList[11].setText("W");
                btnList[12].setText("I");
                btnList[13].setText("N");
                btnStartReset.setText("Restar");

                // Inserts at the first rank this time beats, or at the first empty one. Example:
                // with [10.5, 12.0, 0, …] and fTime 11.2, rank 0 fails and rank 1 matches, giving
                // [10.5, 11.2, 12.0, 0, …]. A time slower than all 15 stored times changes
                // nothing.
                for(rankIdx=0;rankIdx<s32RecordListSize;rankIdx++)
                {
                    // 현재 기록이 저장된 것보다 빠르면
                    if((fTime < afRecordList.get(rankIdx)) || (afRecordList.get(rankIdx) == 0))
                    {
                        int shiftIdx;

                        // Save it
                        for(shiftIdx=s32RecordListSize-1;shiftIdx>rankIdx;shiftIdx--)
                        {
                            afRecordList.set(shiftIdx, afRecordList.get(shiftIdx-1));
                        }

                        afRecordList.set(rankIdx, fTime);

                        // 1등을 갱신했으면 메시지도 표시한다
                        if(rankIdx == 0)
                        {
                            btnList[0].setVisibility(View.VISIBLE);
                            btnList[1].setVisibility(View.VISIBLE);
                            btnList[2].setVisibility(View.VISIBLE);
                            btnList[0].setText("T");
                            btnList[1].setText("O");
                            btnList[2].setText("P");

                            btnList[7].setVisibility(View.VISIBLE);
                            btnList[8].setVisibility(View.VISIBLE);
                            btnList[9].setVisibility(View.VISIBLE);
                            btnList[7].setText("O");
                            btnList[8].setText("N");
                            btnList[9].setText("E");
                        }

                        // Without this, the next rank, which now holds the displaced slower time,
                        // would match again and repeat the insert.
                        break;
                    }
                }

            }
            else // idle state
            {
                if(cur_btn.getText().toString().equals(astrTextList[s32BtnClickSeqNum]))
                {
                    s32BtnClickSeqNum++;
                    cur_btn.setVisibility(View.INVISIBLE);
                }

                // Becomes true right after the Y tap, since the 25 buttons carry A to Y.
                if(s32BtnClickSeqNum == astrTextList.length-1)
                {
                    // 버튼 중에서 하나 선택하여 마지막 나타낸다
                    Random rn;

                    rn = new Random(); //랜덤 클래스 rn 선언
                    // All 25 buttons are hidden at this point, so any one can carry Z. s32LastIdx
                    // remembers it so the Z branch can hide it again.
                    s32LastIdx = rn.nextInt(btnList.length); //rn.nextInt(최대값) --> 0~(최대값-1) 사이 랜덤숫자 반환
                    last_btn = btnList[s32LastIdx];
                    last_btn.setVisibility(View.VISIBLE);
                    last_btn.setText(astrTextList[s32BtnClickSeqNum]);
                }

            }

        }
    };
    int s32LastIdx;

    /**
     * Runs on the UI thread every tick. In state 1, after 250 ticks, tvSecond reads "2.5"; other
     * states leave fTime unchanged.
     */
    private void timer_function() {

        switch(s32TimerState)
        {
            case 0: // timer is not runnin
                    break;
            case 1: // timer is runnig(count up)
                    fTime += 0.01;
                    tvSecond.setText(df.format(fTime));
                    break;
            case 2:
                    break;
        }

    }

    /**
     * Deals A to Y without repeats. At step btnIdx, 26 − btnIdx letters are unused and cand_int is
     * drawn from 1 to 25 − btnIdx, so the last unused letter, Z, is never picked. At step 0 a draw
     * of 3 lands on C; at step 24 the draw is always 1 and takes the last letter left.
     */
    private void randomBtnText()
    {

        Random rn;
        int rand_cands_size;
        int btnIdx;
        int astrTextListIdx=0;
        int cand_int;


        btnIdx = 0;
        rn = new Random(); //랜덤 클래스 rn 선언

        rand_cands_size = astrTextList.length;

        // bool array
        boolean[] cand_alphabet = new boolean[rand_cands_size];

        // 전체 후보 reset
        for(btnIdx=0;btnIdx<cand_alphabet.length;btnIdx++)
            cand_alphabet[btnIdx] = false;

        // btn list
        for(btnIdx=0;btnIdx<btnList.length;btnIdx++)
        {

            // 선택버튼 남은 후보에서 선택
            cand_int = rn.nextInt(cand_alphabet.length-1-btnIdx);
            cand_int += 1;

            // 선택수만큼 문자 이동
            for(astrTextListIdx=0;cand_int>0;)
            {
                if(cand_alphabet[astrTextListIdx++] == false)
                    cand_int--;
            }

            // rollback end
            cand_alphabet[--astrTextListIdx] = true;

            btnList[btnIdx].setText(astrTextList[astrTextListIdx]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // afRecordList is created only by this call, so the ranking code depends on onResume
            // having run first.
            updateRecordDataFromFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Runs on every pause, game finished or not; a time reaches the list only in the Z
            // branch.
            updateRecordDataToFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer thread from posting ticks to an activity that is gone.
        timer.cancel();
    }


    /**
     * Loads the 15 stored times. With no file yet, it adds 15 zeros, where zero counts as an empty
     * rank, and a file cut short is filled out with zeros in the same way.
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

            for (i = 0; i < s32RecordListSize; i++) {
                afRecordList.add(datinRecordList.available() >= Double.BYTES ? datinRecordList.readDouble() : 0.0);
            }

            datinRecordList.close();
            finRecordList.close();
        }
        else
        {
            // 파일이 아직 없으면 0으로 초기화
            for(i=0;i<s32RecordListSize;i++)
            {
                afRecordList.add(0.0);
            }
        }
    }

    /**
     * Writes the 15 entries as 120 bytes. The delete and createNewFile beforehand mean the file
     * starts empty, in the same layout updateRecordDataFromFile reads back.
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
