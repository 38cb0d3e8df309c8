/*
 * Runs an arithmetic drill game in a single activity that switches among eight layout-declared
 * fragments, keeping exactly one visible at a time. The player picks untimed practice, a timed
 * test of 1, 2 or 5 minutes, or compete mode, where 30 correct answers are timed and the result
 * plus a wrong-answer penalty goes to a games leaderboard. Keypad clicks go to edit_ans, which
 * compares the typed text with CURRENTANS and calls question_generate for the next pair from
 * QuestionGenerator. A self-rescheduling handler calls updateUI once a second. When a timed test
 * ends, its results are stored in SharedPreferences as per-level running averages and shown in the
 * stats table. Level, mode, category and the answer counters are plain fields shared by the click
 * listeners, the clock and the question code, so the order in which listeners assign them matters.
 */
package com.dorveza.Supermath;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The inner RefreshHandler keeps a reference to this activity, and this annotation silences the
 * lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends BaseGameActivity {

	/**
	 * These are indexes into fragments for show_fragment. TEST (1) is also the testmode value for
	 * a timed test, which is why testmode is compared with TEST.
	 */
	private static final int HOME = 0;
	private static final int TEST = 1;
	private static final int PRACTICE = 2;
	private static final int STATS = 3;
	private static final int TESTQUES = 4;
	private static final int TESTOVER = 5;
	private static final int WORLD = 6;
	private static final int COMPETEOVER = 7;
	/**
	 * These keys are passed to update_stats(TextView, String, Integer) to choose which stored
	 * per-level value a view shows.
	 */
	private static final String STATS_HEADER = "STATS_HEADER";
	private static final String STATS_SPEED = "STATS_SPEED";
	private static final String STATS_ACCURACY = "STATS_ACCURACY";
	/**
	 * The count is derived from the last index so that every constant is a valid slot. A new
	 * screen needs an index after COMPETEOVER and this sum moved to it.
	 */
	private static final int FRAGMENT_COUNT =  COMPETEOVER + 1;
	private Fragment[] fragments = new Fragment[FRAGMENT_COUNT];
	/**
	 * Question category passed to QuestionGenerator.generate. The practice tabs set 1 or 2, while
	 * the Test, Play Again and World buttons set 3.
	 */
	private int PRACTICECATEGORY = 1;
	/**
	 * Test length in minutes (1, 2 or 5, set by the duration tabs). A timed test lasts
	 * TESTDURATION * 60 ticks, and the speed score is divided by it.
	 */
	private int TESTDURATION = 1;
	/**
	 * Level 1 to 5, set by the level listeners. It is used as leaderboards[CURRENTLEVEL - 1] and
	 * as the suffix of the preference keys. It stays 0 until a level is first chosen, which is
	 * what fetchScores checks for.
	 */
	private int CURRENTLEVEL;
	// 0 = practice, 1 = timed test, 2 = compete
	private int testmode;
	/**
	 * Seconds counted by updateUI. It is reset to 0 in start_test and again when the countdown
	 * shows "Go!".
	 */
	private int timer = 0;
	private TextView TimerTextView;
	private TextView QuesTextView;
	private TextView AnsTextView;
	/**
	 * The question and its answer as strings. The answer is matched against the typed digits as
	 * exact text.
	 */
	private String CURRENTQUES;
	private String CURRENTANS;
	private MediaPlayer wrong_ans_alarm;
	private boolean decimal = false;
	/**
	 * A single editor is reused for every write. Its changes are only visible through pref after
	 * editor.commit().
	 */
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	private TextView QuesnoTextView;
	/**
	 * Two fixed decimals, so 83.3333 is shown as "83.33" and 0 as "0.00".
	 */
	private DecimalFormat form  = new DecimalFormat("0.00");
	/**
	 * True while a timed test is running. It is cleared when results are recorded, on Back, and
	 * when a compete level is picked. updateUI records a test only while this is true.
	 */
	private boolean teston;
	private TextView QuesAttemptTextView;
	private TextView IncorrectQuesAttemptTextView;
	private TextView AccuracyScoreTextView;
	private TextView SpeedScoreTextView;
	/**
	 * correctQuesno ends compete mode at 30. quesno counts questions moved past and starts at -1,
	 * so the first question_generate makes it 0. incorrect_attempts counts full-length wrong
	 * answers.
	 */
	private int correctQuesno;
	private int quesno;
	private int incorrect_attempts;
	/**
	 * False during the 3-2-1 countdown so that updateUI returns before drawing or rescheduling.
	 */
	private boolean timerOn;
	private RefreshHandler mRedrawHandler = new RefreshHandler();
	/**
	 * Set between onPause and onResume. While it is set, RefreshHandler drops ticks instead of
	 * calling updateUI.
	 */
	private boolean pause = false;
	TextView level_1_header;
	TextView level_2_header;
	TextView level_3_header;
	TextView level_4_header;
	TextView level_5_header;
	
	TextView speed_1;
	TextView speed_2;
	TextView speed_3;
	TextView speed_4;
	TextView speed_5;
	
	TextView accuracy_1;
	TextView accuracy_2;
	TextView accuracy_3;
	TextView accuracy_4;
	TextView accuracy_5;
	/**
	 * Five leaderboard ids read from string resources, indexed by level - 1.
	 */
	private String[] leaderboards;
	private static final int LEADERBOARD_REQUEST_CODE = 100;
	/**
	 * Compete time in seconds without the penalty, measured from the two nanoTime stamps below.
	 */
	private double competeCurrentScore;
	/**
	 * Gives the inner listener classes a Context for their Toasts.
	 */
	Context ctx = this;
	private long startTimeOfCompete;
	private long endTimeOfCompete;

	/**
	 * Looks up every view once and wires all listeners here. The stats table is then filled from
	 * stored preferences, and the home screen is shown with an empty back stack.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
               
        // Created once and reused for every wrong answer; onDestroy releases it.
        wrong_ans_alarm = MediaPlayer.create(this, R.raw.alarm); 
        
        // Per-level keys in this file are levelcount, levelavgaccuracy, levelavgspeed,
        // levelprevaccuracy and levelprevspeed, each followed by the level number, for example
        // "levelcount3".
        pref = getApplicationContext().getSharedPreferences("SupermathPref", Context.MODE_PRIVATE);                		
        editor = pref.edit();
                
        // The fragments come from the layout, not from code. All of them are hidden in one
        // committed transaction so that the later show_fragment(HOME) reveals only the home
        // screen.
        FragmentManager fm = getSupportFragmentManager();
        fragments[HOME] = fm.findFragmentById(R.id.homeFragment);
        fragments[TEST] = fm.findFragmentById(R.id.testFragment);
        fragments[PRACTICE] = fm.findFragmentById(R.id.practiceFragment);
        fragments[STATS] = fm.findFragmentById(R.id.statsFragment);
        fragments[TESTQUES] = fm.findFragmentById(R.id.testQuesFragment);
        fragments[TESTOVER] = fm.findFragmentById(R.id.testoverFragment);
        fragments[WORLD] = fm.findFragmentById(R.id.worldFragment);
        fragments[COMPETEOVER] = fm.findFragmentById(R.id.competeoverFragment);
        FragmentTransaction transaction = fm.beginTransaction();
        for(int i = 0; i < fragments.length; i++) {
            transaction.hide(fragments[i]);
        }
        transaction.commit();
        
        // HOME fragment               
        
        Button button_test = (Button) findViewById(R.id.button_test);
        // The Test and Play Again buttons behave the same way. Each sets category 3 and testmode
        // TEST, then opens the duration and level screen with a back stack entry. The level itself
        // is chosen on that screen.
        Button button_practice = (Button) findViewById(R.id.button_practice);
        Button button_stats = (Button) findViewById(R.id.button_stats);
        Button button_world = (Button) findViewById(R.id.button_world);
        Button button_play_again = (Button) findViewById(R.id.button_play_agian);
        
        
        button_play_again.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {					
				PRACTICECATEGORY = 3;
				show_fragment(TEST, true);
				testmode = TEST;				
			}
		});    
        
        button_test.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {					
				PRACTICECATEGORY = 3;
				show_fragment(TEST, true);
				testmode = TEST;				
			}
		});        
        
        button_stats.setOnClickListener(new OnClickListener() {         	
			@Override
			public void onClick(View v) {
				show_fragment(STATS, true);							
				
			}
		});
        
        // Opens the compete level list. testmode is set to 2 only later, by
        // CompeteLevelButtonOnClickListener after sign-in.
        button_world.setOnClickListener(new OnClickListener() {         	
			@Override
			public void onClick(View v) {
				PRACTICECATEGORY = 3;
				show_fragment(WORLD, true);	
			}
		});
                
        // Set time fragment
                                        
        Button button_time_1min = (Button) findViewById(R.id.button_time_1min);
        // Duration buttons and the tab strips that highlight the chosen one.
        Button button_time_2min = (Button) findViewById(R.id.button_time_2min);
        Button button_time_5min = (Button) findViewById(R.id.button_time_5min);
        
        final Button button_time_1min_tab = (Button) findViewById(R.id.button_time_1min_tab);
        final Button button_time_2min_tab = (Button) findViewById(R.id.button_time_2min_tab);
        final Button button_time_5min_tab = (Button) findViewById(R.id.button_time_5min_tab);

        // This starting highlight matches the default TESTDURATION of 1.
        button_time_1min_tab.setBackgroundColor(Color.parseColor("#43C6DB"));
        
        // Each duration button sets TESTDURATION, highlights its own tab and resets the other two
        // to tab_color, so exactly one tab stays highlighted.
        button_time_1min.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				TESTDURATION = 1;
				button_time_1min_tab.setBackgroundColor(Color.parseColor("#43C6DB"));
				button_time_2min_tab.setBackgroundColor(getResources().getColor(R.color.tab_color));
				button_time_5min_tab.setBackgroundColor(getResources().getColor(R.color.tab_color));
			}
		});
        
        button_time_2min.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				TESTDURATION = 2;
				
				button_time_1min_tab.setBackgroundColor(getResources().getColor(R.color.tab_color));
				button_time_2min_tab.setBackgroundColor(Color.parseColor("#43C6DB"));
				button_time_5min_tab.setBackgroundColor(getResources().getColor(R.color.tab_color));

			}
		});
        button_time_5min.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				TESTDURATION = 5;
				button_time_1min_tab.setBackgroundColor(getResources().getColor(R.color.tab_color));
				button_time_2min_tab.setBackgroundColor(getResources().getColor(R.color.tab_color));
				button_time_5min_tab.setBackgroundColor(Color.parseColor("#43C6DB"));

			}
		});
        
        // Set level fragment
        
        
        Button button_level_1 = (Button) findViewById(R.id.button_level_1); 
        Button button_level_2 = (Button) findViewById(R.id.button_level_2); 
        Button button_level_3 = (Button) findViewById(R.id.button_level_3); 
        Button button_level_4 = (Button) findViewById(R.id.button_level_4); 
        Button button_level_5 = (Button) findViewById(R.id.button_level_5); 
        
        
        // These are the level buttons of the test screen, so isTest is true. The practice screen
        // uses the same listener with false.
        button_level_1.setOnClickListener(new TestPracticeLevelButtonOnClickListener(1, true));
        button_level_2.setOnClickListener(new TestPracticeLevelButtonOnClickListener(2, true));
        button_level_3.setOnClickListener(new TestPracticeLevelButtonOnClickListener(3, true));
        button_level_4.setOnClickListener(new TestPracticeLevelButtonOnClickListener(4, true));
        button_level_5.setOnClickListener(new TestPracticeLevelButtonOnClickListener(5, true));
        
        // Practice fragment
        
        final Button button_category_addsub = (Button) findViewById(R.id.button_category_addsub);
        // Category buttons for practice mode and their highlight tabs.
        final Button button_category_muldiv = (Button) findViewById(R.id.button_category_muldiv);
        
        final Button button_category_addsub_tab = (Button) findViewById(R.id.button_category_addsub_tab);
        final Button button_category_muldiv_tab = (Button) findViewById(R.id.button_category_muldiv_tab);
        
        // This starting highlight matches the default PRACTICECATEGORY of 1.
        button_category_addsub_tab.setBackgroundColor(Color.parseColor("#43C6DB"));

        
        // Category 1 is add/subtract and 2 is multiply/divide, as the button ids show. Each click
        // also swaps the tab highlight to match.
        button_category_addsub.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
		        PRACTICECATEGORY = 1;
		        button_category_addsub_tab.setBackgroundColor(Color.parseColor("#43C6DB"));
				button_category_muldiv_tab.setBackgroundColor(getResources().getColor(R.color.tab_color));

			}
		});
                
        button_category_muldiv.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
		        PRACTICECATEGORY = 2;
		        button_category_addsub_tab.setBackgroundColor(getResources().getColor(R.color.tab_color));
				button_category_muldiv_tab.setBackgroundColor(Color.parseColor("#43C6DB"));

			}
		});
               
        // Reselects category 1 and its tab each time practice opens, so the highlight and
        // PRACTICECATEGORY agree. It also sets testmode 0 before a level is picked, because
        // start_test reads testmode.
        button_practice.setOnClickListener(new OnClickListener() {         	
			@Override
			public void onClick(View v) {
				show_fragment(PRACTICE, true);
		        PRACTICECATEGORY = 1;
		        button_category_addsub_tab.setBackgroundColor(Color.parseColor("#43C6DB"));
				button_category_muldiv_tab.setBackgroundColor(getResources().getColor(R.color.tab_color));
		        testmode = 0;
			}
		});             
               
        // Set level practice fragments
        
        Button button_practice_level_1 = (Button) findViewById(R.id.button_practice_level_1); 
        Button button_practice_level_2 = (Button) findViewById(R.id.button_practice_level_2); 
        Button button_practice_level_3 = (Button) findViewById(R.id.button_practice_level_3); 
        Button button_practice_level_4 = (Button) findViewById(R.id.button_practice_level_4); 
        Button button_practice_level_5 = (Button) findViewById(R.id.button_practice_level_5); 
        
        
        // Practice-level buttons use isTest false, so no countdown or scoring follows.
        button_practice_level_1.setOnClickListener(new TestPracticeLevelButtonOnClickListener(1, false));
        button_practice_level_2.setOnClickListener(new TestPracticeLevelButtonOnClickListener(2, false));
        button_practice_level_3.setOnClickListener(new TestPracticeLevelButtonOnClickListener(3, false));
        button_practice_level_4.setOnClickListener(new TestPracticeLevelButtonOnClickListener(4, false));
        button_practice_level_5.setOnClickListener(new TestPracticeLevelButtonOnClickListener(5, false));
        
        // Set level world fragments
        
        Button button_compete_level_1 = (Button) findViewById(R.id.button_world_level_1); 
        Button button_compete_level_2 = (Button) findViewById(R.id.button_world_level_2); 
        Button button_compete_level_3 = (Button) findViewById(R.id.button_world_level_3); 
        Button button_compete_level_4 = (Button) findViewById(R.id.button_world_level_4); 
        Button button_compete_level_5 = (Button) findViewById(R.id.button_world_level_5); 
        
        
        // Compete level buttons. Their listener requires a signed-in player before it opens the
        // compete screen.
        button_compete_level_1.setOnClickListener(new CompeteLevelButtonOnClickListener(1));
        button_compete_level_2.setOnClickListener(new CompeteLevelButtonOnClickListener(2));
        button_compete_level_3.setOnClickListener(new CompeteLevelButtonOnClickListener(3));
        button_compete_level_4.setOnClickListener(new CompeteLevelButtonOnClickListener(4));
        button_compete_level_5.setOnClickListener(new CompeteLevelButtonOnClickListener(5));

        // Listener for the two sign in/sign out buttons
        View.OnClickListener onClick = new View.OnClickListener() {  
        	 // Sign-in starts the BaseGameActivity flow, whose outcome arrives in
        	 // onSignInSucceeded or onSignInFailed. Sign-out has no such callback here, so the
        	 // buttons are switched back directly after disconnecting.
        	 @Override  
    		 public void onClick(View v) {  
    		   if (v.getId() == R.id.sign_in_button) {  
    		     // start the sign-in flow  
    		     beginUserInitiatedSignIn();  
    		   } else if (v.getId() == R.id.sign_out_button) {  
    		     // sign out. 
    		     signOut();
    		     getGamesClient().disconnect();
    		     
    		     // show sign-in button, hide the sign-out button  
    		     findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);  
    		     findViewById(R.id.sign_in_text).setVisibility(View.VISIBLE);

    		     findViewById(R.id.sign_out_button).setVisibility(View.GONE); 
    		     findViewById(R.id.sign_out_text).setVisibility(View.GONE);
    		     findViewById(R.id.tip_leaderboard).setVisibility(View.VISIBLE);
    		   }  
    		 } 
        };
        findViewById(R.id.sign_in_button).setOnClickListener(onClick);  
        findViewById(R.id.sign_out_button).setOnClickListener(onClick);
        
        Button button_world_level_1 = (Button) findViewById(R.id.button_world_level_1); 
        Button button_world_level_2 = (Button) findViewById(R.id.button_world_level_2); 
        Button button_world_level_3 = (Button) findViewById(R.id.button_world_level_3); 
        Button button_world_level_4 = (Button) findViewById(R.id.button_world_level_4); 
        Button button_world_level_5 = (Button) findViewById(R.id.button_world_level_5); 
        
        button_world_level_1.setOnClickListener(new CompeteLevelButtonOnClickListener(1));
        button_world_level_2.setOnClickListener(new CompeteLevelButtonOnClickListener(2));
        button_world_level_3.setOnClickListener(new CompeteLevelButtonOnClickListener(3));
        button_world_level_4.setOnClickListener(new CompeteLevelButtonOnClickListener(4));
        button_world_level_5.setOnClickListener(new CompeteLevelButtonOnClickListener(5));
                
        
        Resources r = getResources();
        // The index is level - 1, so level 1 maps to leaderboards[0].
        leaderboards = new String[5];
        leaderboards[0] = r.getString(R.string.leaderboard_l1);
        leaderboards[1] = r.getString(R.string.leaderboard_l2);
        leaderboards[2] = r.getString(R.string.leaderboard_l3);
        leaderboards[3] = r.getString(R.string.leaderboard_l4);
        leaderboards[4] = r.getString(R.string.leaderboard_l5);
        
        
        // Starts another compete run at the same CURRENTLEVEL, with testmode still 2 from the
        // level click. start_test resets the counters and runs the countdown.
        findViewById(R.id.button_compete_again).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				show_fragment(TESTQUES, false);
				start_test();						
			}
		});
        
       findViewById(R.id.button_view_leaderboard).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the leaderboard screen for the current level. It needs CURRENTLEVEL to be
				// at least 1 for the index.
				startActivityForResult(getGamesClient().getLeaderboardIntent(leaderboards[CURRENTLEVEL - 1]), LEADERBOARD_REQUEST_CODE);	
			}
		});
                
       findViewById(R.id.button_reset_stats).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// clear() removes every stored key, including game counts and previous-game
				// values. update_stats then redraws the table using the 0 defaults.
				editor.clear();
				editor.commit();
				update_stats();					
			}
		});
       
        // load_current_scores calls connect() when the client is offline and relies on this
        // callback to run fetchScores once the connection is up.
        getGamesClient().registerConnectionCallbacks(new GooglePlayServicesClient.ConnectionCallbacks(){

			@Override
			public void onConnected(Bundle arg0) {
				Log.d("LEADERBOARD", "OnConnected() called here. Now calling fetchScores()");
				fetchScores();
			}
        	
        	@Override
			public void onDisconnected() {}
        });
                
        // Test and practice Question fragment
        
        QuesnoTextView = (TextView) findViewById(R.id.quesno_text);
        // Views of the shared question screen, which practice, test and compete all use.
        TimerTextView = (TextView) findViewById(R.id.timer_text);
        QuesTextView = (TextView) findViewById(R.id.question_text);
        AnsTextView = (TextView) findViewById(R.id.answer_text);
        
        Button  button_keypad_0 = (Button) findViewById(R.id.button_keypad_0); 
        Button  button_keypad_1 = (Button) findViewById(R.id.button_keypad_1); 
        Button  button_keypad_2 = (Button) findViewById(R.id.button_keypad_2); 
        Button  button_keypad_3 = (Button) findViewById(R.id.button_keypad_3); 
        Button  button_keypad_4 = (Button) findViewById(R.id.button_keypad_4); 
        Button  button_keypad_5 = (Button) findViewById(R.id.button_keypad_5); 
        Button  button_keypad_6 = (Button) findViewById(R.id.button_keypad_6);
        Button  button_keypad_7 = (Button) findViewById(R.id.button_keypad_7); 
        Button  button_keypad_8 = (Button) findViewById(R.id.button_keypad_8); 
        Button  button_keypad_9 = (Button) findViewById(R.id.button_keypad_9); 
        Button  button_keypad_clear = (Button) findViewById(R.id.button_keypad_clear);
        
        
        // Each digit key appends its digit through edit_ans. The clear key passes "c", which
        // empties the answer.
        button_keypad_0.setOnClickListener(new OnClickListener() {        	
			@Override
			public void onClick(View v) {
				edit_ans("0");
				
			}
		});
        button_keypad_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_ans("1");				
			}
		});
        button_keypad_2.setOnClickListener(new OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				edit_ans("2");				
			}
		});
        button_keypad_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_ans("3");				
			}
		});
        button_keypad_4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_ans("4");				
			}
		});
        button_keypad_5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_ans("5");				
			}
		});
        button_keypad_6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_ans("6");				
			}
		});
        button_keypad_7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_ans("7");				
			}
		});
        button_keypad_8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_ans("8");				
			}
		});
        button_keypad_9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_ans("9");				
			}
		});
        button_keypad_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_ans("c");				
			}
		});
        
        // Test result fragment
        QuesAttemptTextView = (TextView) findViewById(R.id.quesno);
        // Result views that updateUI fills when a timed test ends.
        IncorrectQuesAttemptTextView = (TextView) findViewById(R.id.incorrect_quesno);
        AccuracyScoreTextView = (TextView) findViewById(R.id.accuracy_score);
        SpeedScoreTextView = (TextView) findViewById(R.id.speed_score);

                
    	// Stats fragment    	
    	
    	level_1_header = ((TextView) findViewById(R.id.header_1));
    	level_2_header = ((TextView) findViewById(R.id.header_2));
    	level_3_header = ((TextView) findViewById(R.id.header_3));
    	level_4_header = ((TextView) findViewById(R.id.header_4));
    	level_5_header = ((TextView) findViewById(R.id.header_5));
    	
    	speed_1 = (TextView) findViewById(R.id.avg_speed_1);
    	speed_2 = (TextView) findViewById(R.id.avg_speed_2);
    	speed_3 = (TextView) findViewById(R.id.avg_speed_3);
    	speed_4 = (TextView) findViewById(R.id.avg_speed_4);
    	speed_5 = (TextView) findViewById(R.id.avg_speed_5);
    	
    	accuracy_1 = (TextView) findViewById(R.id.avg_accuracy_1);
    	accuracy_2 = (TextView) findViewById(R.id.avg_accuracy_2);
    	accuracy_3 = (TextView) findViewById(R.id.avg_accuracy_3);
    	accuracy_4 = (TextView) findViewById(R.id.avg_accuracy_4);
    	accuracy_5 = (TextView) findViewById(R.id.avg_accuracy_5);
    	
    	// Fills the stats table from stored values at start-up. It is redrawn after each recorded
    	// test and after a reset.
    	update_stats();

    	// Clears the back stack and shows HOME without adding an entry.
    	show_home();

	}
	
	@Override
	protected void onStart() {	
		super.onStart();
		// The analytics session is opened in onStart and closed in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
        FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the MediaPlayer created in onCreate.
		wrong_ans_alarm.release();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Makes RefreshHandler skip ticks while the activity is in the background.
		pause = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		pause = false;		
		// Restarts the tick loop that was dropped while paused. sleep removes any pending tick
		// first, so this never starts a second clock, but the call does advance timer by one
		// second.
		updateUI();		
	}
	
    /**
     * Fills 15 views, giving the game count, average speed and average accuracy for each of levels
     * 1 to 5.
     */
    private void update_stats() {
    	
    	update_stats(level_1_header, STATS_HEADER, 1);
    	update_stats(level_2_header, STATS_HEADER, 2);
    	update_stats(level_3_header, STATS_HEADER, 3);
    	update_stats(level_4_header, STATS_HEADER, 4);
    	update_stats(level_5_header, STATS_HEADER, 5);
    	
    	update_stats(speed_1, STATS_SPEED, 1);
    	update_stats(speed_2, STATS_SPEED, 2);
    	update_stats(speed_3, STATS_SPEED, 3);
    	update_stats(speed_4, STATS_SPEED, 4);
    	update_stats(speed_5, STATS_SPEED, 5);
    	
    	update_stats(accuracy_1, STATS_ACCURACY, 1);
    	update_stats(accuracy_2, STATS_ACCURACY, 2);
    	update_stats(accuracy_3, STATS_ACCURACY, 3);
    	update_stats(accuracy_4, STATS_ACCURACY, 4);
    	update_stats(accuracy_5, STATS_ACCURACY, 5);    	    	                  	    	
	}
    
    /**
     * Shows a 3, 2, 1, Go countdown at 1 s steps, then dismisses it 0.5 s later, 3.5 s in all. It
     * then zeroes timer, stamps the compete start time, turns timerOn on and calls updateUI to
     * begin ticking.
     */
    private void getsetgo() throws InterruptedException {

    	// Turned off first so that any tick arriving during the countdown returns early without
    	// drawing.
    	timerOn = false;
        TimerTextView.setText("");
        // Setting cancelable to false means Back cannot dismiss the countdown midway.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.customdialog);
        dialog.setCancelable(false);        
        final TextView text = (TextView) dialog.findViewById(R.id.text);
        text.setText("3");
        dialog.show();
        
        final Handler handler = new Handler(); 
        // Each step posts the next one from inside its run(), so the steps happen in order on the
        // main thread.
        handler.postDelayed(new Runnable() { 
          @Override 
          public void run() { 
            text.setText("2");
            Handler handler = new Handler(); 
            handler.postDelayed(new Runnable() { 
              @Override 
              public void run() {                 
                text.setText("1");
                Handler handler = new Handler(); 
                handler.postDelayed(new Runnable() { 
                  @Override 
                  public void run() { 
                    text.setText("Go!");
                    Handler handler = new Handler(); 
                    handler.postDelayed(new Runnable() { 
                      @Override 
                      public void run() { 
                    	dialog.dismiss();
                        // The order matters: timer is set to 0 here and updateUI then increments
                        // it to 1. A 1-minute test therefore shows "0:59" right after Go.
                        timerOn = true;
                        timer = 0;
                        
                        // Stamped for every mode, but only the compete branch of question_generate
                        // reads it.
                        startTimeOfCompete = System.nanoTime();
                        
                    	MainActivity.this.updateUI();
                      } 
                    }, 500); 

                  } 
                }, 1000); 
              } 
            }, 1000); 

          } 
        }, 1000); 
        
                		
    }
    
    /**
     * This drives the one-second clock by rescheduling itself through mRedrawHandler.sleep. The
     * loop continues only while a branch below calls sleep. The test-over branch calls none and
     * clears teston, so results are recorded once and the ticks stop.
     */
    private void updateUI() {    	            
        
    	
    	// The increment comes before the timerOn check, so a call during the countdown also
    	// counts. getsetgo resets timer to 0 at Go.
    	timer++;
    	String mins, secs;
    	if(timerOn == false) {
    		return;
		}
    	
    	if(testmode == TEST) {
    		
    		// Remaining seconds. In a 2-minute test at timer 75, this is 120 - 75 = 45, shown as
    		// "0:45".
    		int timer_inv = TESTDURATION * 60 - timer;
    		
    		mins = Integer.toString((timer_inv) / 60);
    		secs = Integer.toString((timer_inv) % 60);
    		// Pads single-digit seconds, so 65 seconds is shown as "1:05".
    		if(secs.length() == 1) {
    			secs = "0" + secs;
    		}
    		String timerString = mins + ":" + secs;

    		// The next tick is scheduled only while time remains. In a 1-minute test, timer 60
    		// shows "0:00", and the tick at timer 61 falls to the results branch.
    		if (timer <= TESTDURATION * 60) {
    			
    			mRedrawHandler.sleep(1000);     	
    			if(testmode == TEST) {
    				TimerTextView.setText(timerString);
    				// The clock turns red for the last 30 seconds, from timer_inv 30 down.
    				if (timer_inv < 31) {
    					TimerTextView.setTextColor(Color.RED);
    				}
    			}
    		} else {           
    			// A cleared teston means Back was pressed or results were already shown. Returning
    			// here without scheduling ends the loop.
    			if(teston == false) {
    				return;
    			}
    			// A later call, such as onResume's, must not record this game again.
    			teston = false;
    			// Puts the colour back to black for the next test after the red countdown.
    			TimerTextView.setTextColor(Color.BLACK);
    			QuesAttemptTextView.setText("Questions Attempted : " + quesno);
    			IncorrectQuesAttemptTextView.setText("Incorrect Attempts : " + incorrect_attempts);

    			// Accuracy is the share of questions moved past that were answered right. For
    			// example, 20 questions with 5 wrong gives 75.00. With quesno 0, the float
    			// division gives NaN, so the value is forced to 0.
    			float current_accuracy = (float) (quesno - incorrect_attempts) / (quesno) * 100;
    			if(quesno==0) {
    				current_accuracy=0;
    			}
    			// The previous values are read before this game's values are put below, so
    			// "previous" shows the last game's result.
    			AccuracyScoreTextView.setText("current : " + form.format(current_accuracy) + "%" + "\n previous : " + form.format(pref.getFloat("levelprevaccuracy" + CURRENTLEVEL, 0)) + "%");

    			// The subtraction and division are done in int before widening. So 15 correct in a
    			// 2-minute test gives 7.0 ques/min.
    			float current_speed = (quesno - incorrect_attempts) / TESTDURATION;
    			if(quesno==0) {
    				current_speed=0;
    			}
    			SpeedScoreTextView.setText("current : " + Math.round(current_speed) + " ques/min" + "\n previous : " + Math.round(pref.getFloat("levelprevspeed" + CURRENTLEVEL, 0)) + " ques/min");
    			// Results are shown without a back stack entry.
    			show_fragment(TESTOVER, false);

    			///////// UPDATE STATS STUFF ///////
    			
    			// Saving the information about current game to be shown as last time
    			editor.putFloat("levelprevaccuracy"+CURRENTLEVEL, current_accuracy);
    			editor.putFloat("levelprevspeed"+CURRENTLEVEL, current_speed);
    						   			    			
    			// The old count is read before it is incremented, because it serves as the weight
    			// of the old average below.
    			int current_level_count = pref.getInt("levelcount"+CURRENTLEVEL, 0);
    			
    			// Saving the information about number of games played in this level
    			 
    			editor.putInt("levelcount"+CURRENTLEVEL, current_level_count + 1);
    			
    			
    			// Get average accuracy and store
    			
    			float accuracy_0 = pref.getFloat("levelavgaccuracy"+CURRENTLEVEL, 0);
    			// This is a running mean, new = (n * old + x) / (n + 1). For example, with n 2,
    			// old 80 and x 95, the result is (160 + 95) / 3 = 85. For the first game, n is 0
    			// and the result is simply x.
    			float updated_avg_accuracy = (current_level_count*accuracy_0 + current_accuracy)/(current_level_count + 1);
    			editor.putFloat("levelavgaccuracy"+CURRENTLEVEL, updated_avg_accuracy); 
    			
    			// Get average speed and store
            	
    			float speed_0 = pref.getFloat("levelavgspeed"+CURRENTLEVEL, 0);
    			// Speed is averaged with the same weighted formula as accuracy.
    			float updated_avg_speed = (current_level_count * speed_0 + current_speed)/(current_level_count + 1);
    			editor.putFloat("levelavgspeed"+CURRENTLEVEL, updated_avg_speed);
    			
    			// A single commit writes all five keys, so update_stats reads the new values
    			// afterwards.
    			editor.commit();
    			
    			// Updating the display table
    			update_stats();
    			
    			
    			// Analytics parameters: level, duration, and accuracy and speed reduced to
    			// buckets.
    			Map<String, String> testParams = new HashMap<String, String>();
    			testParams.put("Level", Integer.toString(CURRENTLEVEL));
    			testParams.put("Duration", Integer.toString(TESTDURATION));
    			// Each bucket includes its lower bound, so 70 goes to "70-90" and 95 goes to
    			// ">95".
    			if(current_accuracy < 50) {
    				testParams.put("Accuracy", "<50");    				    			
    			} else if (current_accuracy >= 50.0f && current_accuracy < 70.0f) {
    				testParams.put("Accuracy", "50-70");    				
                } else if (current_accuracy >= 70.0f && current_accuracy < 90.0f) {
                	testParams.put("Accuracy", "70-90");
                } else if (current_accuracy >= 90.0f && current_accuracy < 95.0f) {
                	testParams.put("Accuracy", "90-95");                	
                } else {
                	testParams.put("Accuracy", ">95");
                }
    			
    			// Speed buckets follow the same rule, so a speed of 4 goes to "3-5" and 5 goes to
    			// ">5".
    			if(current_speed < 1) {
    				testParams.put("Speed", "<1");
    			} else if (current_speed >= 1 && current_speed < 2) {
    				testParams.put("Speed", "1-2");    				
                } else if (current_speed >= 2 && current_speed < 3) {
                	testParams.put("Speed", "2-3");
                } else if (current_speed >= 3 && current_speed < 5) {
                	testParams.put("Speed", "3-5");                	
                } else {
                	testParams.put("Speed", ">5");                	
                }
    			
    			
    			FlurryAgent.logEvent("TestStats",testParams);
    			
    		} 
    	}
    	
    	// Compete mode: the timer counts up
    	if(testmode == 2) {
    		// At timer 75, the display is "1:15". This branch has no end check, so ticks continue
    		// while testmode stays 2. The compete score comes from nanoTime, not from this count.
    		mins = Integer.toString((timer) / 60);
    		secs = Integer.toString((timer) % 60);
    		if(secs.length() == 1) {
    			secs = "0" + secs;
    		}
    		String timerString = mins + ":" + secs;
    		mRedrawHandler.sleep(1000);    		
    		TimerTextView.setText(timerString);	
    	}    	
    }    
    
    /**
     * testmode must already be set by the screen that led here: Test and Play Again set TEST,
     * Practice sets 0, and a compete level sets 2. The level listener assigns testmode only after
     * this call returns.
     */
    private void start_test() {
    	quesno = -1;
    	correctQuesno = 0 ;
		timer =  0;
		incorrect_attempts = 0;
		// The first question is drawn before the countdown, and the countdown dialog covers the
		// screen until Go.
		question_generate(PRACTICECATEGORY);
		AnsTextView.setBackgroundResource(R.drawable.stroke);
		if(testmode == TEST || testmode == 2) {
    		// getsetgo declares InterruptedException, so the call is wrapped and the trace is
    		// printed.
    		try {
    	        getsetgo();
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
    	} else {
    		// Practice has no clock or question number, so both labels are blanked.
    		TimerTextView.setText("");
    		QuesnoTextView.setText("");
    	}
		

    	
    }

    /**
     * Clears the typed answer, counts the question, ends a compete run on its 30th correct answer,
     * and then draws and shows the next question.
     */
    private void question_generate(int type) {
    	AnsTextView.setText("");
		quesno++;
		
		// edit_ans counts a correct answer before calling here, so this fires right after the
		// 30th. Elapsed nanoseconds divided by 1e9 give seconds, for example 45,500,000,000 ns
		// becomes 45.5 s.
		if(correctQuesno >= 30 && testmode == 2) {
			
			// Record end time
			
			endTimeOfCompete = System.nanoTime();
			
			// Submit score here 
			competeCurrentScore = (double)((endTimeOfCompete - startTimeOfCompete)) / 1000000000;					
			// Sets the rank rows to "Loading..." and refetches them. A successful submit below
			// fetches them again to show the new rank.
			load_current_scores();
			((TextView) findViewById(R.id.current_world_score)).setText("Current Score: " + form.format(competeCurrentScore + incorrect_attempts * 0.2 * CURRENTLEVEL) + "s");
			((TextView) findViewById(R.id.current_world_score_breakup)).setText("Base Score: " + form.format(competeCurrentScore) + "s\nPenalty: " + form.format(incorrect_attempts * 0.2 * CURRENTLEVEL) + "s (" + incorrect_attempts + " wrong answers)");
			// The penalty shown is 0.2 s × level per wrong answer. At level 3 with 4 wrong, that
			// is 2.4 s, so 45.5 s is shown as 47.90s.
			if(getGamesClient().isConnected()) { 				
				// The submitted score is in hundredths of a second. Using the example above,
				// round(45.5 * 100) = 4550 plus 4 × 20 × 3 = 240 gives 4790, which matches the
				// 47.90 s shown.
				getGamesClient().submitScoreImmediate(new OnScoreSubmittedListener() {
					@Override
					public void onScoreSubmitted(int statusCode, SubmitScoreResult result) {						
						switch(statusCode) {
						case GamesClient.STATUS_OK:
							load_current_scores();
							break;
						// In this case the client has kept the score and will submit it later, so
						// only a notice is shown.
						case GamesClient.STATUS_NETWORK_ERROR_OPERATION_DEFERRED:
							Toast.makeText(ctx, "Network Error. Score will be submitted later", Toast.LENGTH_SHORT).show();
							break;
						default:
							Toast.makeText(ctx, "Unknown Error. Score not submitted", Toast.LENGTH_SHORT).show();
							break;						
						}					 					
					}
				}, leaderboards[CURRENTLEVEL-1], Math.round(competeCurrentScore * 100) + (incorrect_attempts * 20 * CURRENTLEVEL));
			} else {
				Toast.makeText(this, "Not Signed in. Score won't be submitted :(", Toast.LENGTH_SHORT).show();
			}			
			show_fragment(COMPETEOVER, false);
			
			
		}
    	
    	// generate returns the question text as first and the expected answer text as second.
    	Pair<String, String> ques = QuestionGenerator.generate(type, CURRENTLEVEL);

		CURRENTQUES = ques.first;
		CURRENTANS = ques.second;		
		QuesTextView.setText(CURRENTQUES);                                    
	    // The label depends on the mode. A test shows the 1-based number, so quesno 4 shows " Q.
	    // 5". Compete shows the correct count, for example " Q. 12/30".
	    if(testmode==0) {
	    	QuesnoTextView.setText("");
	    }
	    if(testmode==TEST) {
	    	QuesnoTextView.setText(" Q. " + (quesno + 1));
	    }
	    if(testmode==2) {
	    	QuesnoTextView.setText(" Q. " + (correctQuesno) + "/"+30);
	    }
	}

    /**
     * An answer is judged only when it matches exactly or reaches the answer's length. For the
     * answer "42", typing "4" keeps waiting, while "45" counts as wrong and moves on to the next
     * question.
     */
    private void edit_ans(String number) {
    	// Each key press restores the normal border, replacing any red border left from a wrong
    	// answer.
    	AnsTextView.setBackgroundResource(R.drawable.stroke);
		if(number.equals("c")) {
			AnsTextView.setText("");
		} else {
			String ans = AnsTextView.getText() + number;
			AnsTextView.setText(ans);
			// The correct count must be incremented before question_generate, which checks it for
			// the compete finish.
			if(ans.equals(CURRENTANS)) {
				correctQuesno++;			
				question_generate(PRACTICECATEGORY);
				decimal = false;					
				
			} else if(ans.length() == CURRENTANS.length()) {
				// A wrong answer sounds the alarm, is counted, vibrates for 500 ms and shows a red
				// border for 1 s. It also moves on to a new question, so a question can only be
				// attempted once.
				wrong_ans_alarm.start();
				incorrect_attempts++;	
				
				Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				 
		          // Vibrate for 500 milliseconds
		          v.vibrate(500);
		          AnsTextView.setBackgroundResource(R.drawable.stroke_red);
		          Handler handler = new Handler(); 
		            handler.postDelayed(new Runnable() { 
		              @Override 
		              public void run() {
		            	  AnsTextView.setBackgroundResource(R.drawable.stroke);
		              }
		            }, 1000); 
				
				question_generate(PRACTICECATEGORY);
				decimal = false;									
			} 			
		}	    			   	
		
    }

	/**
	 * Pops one back stack entry per counted entry, then shows HOME without adding an entry.
	 */
	public void show_home() {
		FragmentManager manager = getSupportFragmentManager();

		// Get the number of entries in the back stack
		int backStackSize = manager.getBackStackEntryCount();

		// Clear the back stack
		for (int i = 0; i < backStackSize; i++) {
			manager.popBackStack();
		}        	                
		
		show_fragment(HOME, false);        
	}
	
    /**
     * Exactly one fragment is visible afterwards. Only visible fragments are hidden, so with
     * addToBackStack, Back undoes just this transaction's changes and reveals the previous screen.
     */
    private void show_fragment(int fragmentIndex, boolean addToBackStack) {
        // Hides every other visible fragment and shows the requested one in a single transaction,
        // adding it to the back stack when asked.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_EXIT_MASK);
        
        for (int i = 0; i < fragments.length; i++) {
            if (i == fragmentIndex) {
                transaction.show(fragments[i]);
            } else if (!fragments[i].isHidden()) {
                transaction.hide(fragments[i]);
            }
        }
        // With a null name, one Back press reverses exactly this transaction.
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
    
    /**
     * Clears teston so that when a running timed test's clock passes its end, updateUI returns
     * without showing or saving results.
     */
    @Override
    public void onBackPressed() {
    	teston = false;
    	
    	super.onBackPressed();
    }    
         
    
    /**
     * Reads one stored per-level value with a default of 0 and formats it for its row. For
     * example, levelcount3 = 4 gives "4 games in Level 3". Speed is rounded to a whole number and
     * accuracy uses two decimals.
     */
    private void update_stats(TextView StatsText, String Type, Integer level) {
    	
    	if(Type.equals(STATS_HEADER)) {
	    	StatsText.setText(Integer.toString(pref.getInt("levelcount"+level, 0)) + " games in Level " + level.toString());    		
    	} else if (Type.equals(STATS_SPEED)) {
    		StatsText.setText("Average Speed : " + Math.round(pref.getFloat("levelavgspeed" + level, 0.0f)) + " ques/min");    		
    	} else if (Type.equals(STATS_ACCURACY)) {
    		StatsText.setText("Average Accuracy : " + form.format(pref.getFloat("levelavgaccuracy" + level, 0.0f)) + " %");
    	}
    	
    	
    	
    } 
	
	/**
	 * Posts only messages with what 0. It is created during activity construction, so it runs on
	 * the main thread with the views.
	 */
	class RefreshHandler extends Handler {

		/**
		 * A tick that arrives while paused is dropped, which stops the loop until onResume calls
		 * updateUI again.
		 */
		@Override
		public void handleMessage(Message msg) {		
			if(pause == false) {
				MainActivity.this.updateUI();
			}		
		}

		/**
		 * Removes any pending tick before posting a new one, so at most one tick is ever queued.
		 */
		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	};
	
	/**
	 * Each instance fills the row of one time span. Results that arrive after the player has
	 * switched to another level are ignored.
	 */
	public class LeaderboardScoresListener implements OnLeaderboardScoresLoadedListener {
		int level;
		int timeSpan;		
		
		public LeaderboardScoresListener(int level, int timeSpan) {
			this.level = level;
			this.timeSpan = timeSpan;
		}

		@Override
		public void onLeaderboardScoresLoaded(int status_code, LeaderboardBuffer leaderboard,
				LeaderboardScoreBuffer scores) {
			
			// Only update the fragment if it is concerned about the current fragment.
			
			if (level == CURRENTLEVEL) {
				
				// Scans the player-centred page for the current player's own entry.
				for (Iterator<LeaderboardScore> i = scores.iterator(); i.hasNext();) {
					final LeaderboardScore score = i.next();	
					// When the player is found, the rank and score go into the row for this
					// listener's span. The early return then keeps the dash fallback below from
					// overwriting them.
					if (score.getScoreHolder().getPlayerId().equalsIgnoreCase(getGamesClient().getCurrentPlayerId())) {
						
						switch(timeSpan) {
						case LeaderboardVariant.TIME_SPAN_DAILY:
							((TextView) findViewById(R.id.rank_daily)).setText(score.getDisplayRank());
							((TextView) findViewById(R.id.score_daily)).setText(score.getDisplayScore() + "s");
							break;
						case LeaderboardVariant.TIME_SPAN_WEEKLY:
							((TextView) findViewById(R.id.rank_weekly)).setText(score.getDisplayRank());
							((TextView) findViewById(R.id.score_weekly)).setText(score.getDisplayScore() + "s");
							break;
						case LeaderboardVariant.TIME_SPAN_ALL_TIME:
							((TextView) findViewById(R.id.rank_all_time)).setText(score.getDisplayRank());
							((TextView) findViewById(R.id.score_all_time)).setText(score.getDisplayScore() + "s");
							break;
						}
						return;
					}
				}
								
				// The player has no entry for this span, so the row shows dashes instead of
				// "Loading...".
				switch(timeSpan) {
				case LeaderboardVariant.TIME_SPAN_DAILY:
					((TextView) findViewById(R.id.rank_daily)).setText("-");
					((TextView) findViewById(R.id.score_daily)).setText("-");
					break;
				case LeaderboardVariant.TIME_SPAN_WEEKLY:
					((TextView) findViewById(R.id.rank_weekly)).setText("-");
					((TextView) findViewById(R.id.score_weekly)).setText("-");
					break;

				case LeaderboardVariant.TIME_SPAN_ALL_TIME:
					((TextView) findViewById(R.id.rank_all_time)).setText("-");
					((TextView) findViewById(R.id.score_all_time)).setText("-");
					break;
				}
			}
		}		
	}
	
	/**
	 * The compete screen doubles as the lobby. Picking a level shows instructions and the player's
	 * ranks, and the run starts from the Compete Again button.
	 */
	public class CompeteLevelButtonOnClickListener implements OnClickListener {

		int level;
		
		public CompeteLevelButtonOnClickListener(int level) {
			this.level = level;
		}

		@Override
		public void onClick(View v) {
			// Scores are submitted and loaded through the games client, so play is blocked until
			// the player signs in.
			if(!isSignedIn()) {
				Toast.makeText(ctx, "Please sign in before proceeding", Toast.LENGTH_SHORT).show();
			} else {
				((TextView) findViewById(R.id.current_world_score)).setText("Instructions: Solve 30 questions correctly in shortest time! Wrong Answers attract penalty.");
				((TextView) findViewById(R.id.current_world_score_breakup)).setText("");
				// The level must be set before load_current_scores, which reads it to pick the
				// leaderboard.
				CURRENTLEVEL = level;
				load_current_scores();				
				((TextView) findViewById(R.id.level_header)).setText("LEVEL " + CURRENTLEVEL);
				show_fragment(COMPETEOVER, false);
				// Clearing teston keeps a timed test that was still running from recording
				// results, and testmode 2 makes Compete Again start a compete run.
				teston = false;
				testmode = 2;
			}			
		}			
	}
	
	public class TestPracticeLevelButtonOnClickListener implements OnClickListener {

		int level;
		boolean isTest;
		
		public TestPracticeLevelButtonOnClickListener(int level, boolean isTest) {
			this.level = level;
			this.isTest = isTest;
			
		}

		@Override
		public void onClick(View v) {
			// CURRENTLEVEL is set before start_test because question_generate passes it to the
			// generator. teston and testmode are set after the call.
			show_fragment(TESTQUES, false);
			CURRENTLEVEL = level;			
			start_test();
			if (isTest == true) {
				teston = true;
				testmode = TEST;
			} else {
				testmode = 0;
			}					
		}			
	}


	/**
	 * Sets all three rank rows to "Loading..." and then fetches them. If the client is offline, it
	 * connects instead, and the onConnected callback fetches them.
	 */
	public void load_current_scores() {			
  		Log.d("LEADERBOARD", "#LOAD CURRENT SCORES#####");
  		((TextView) findViewById(R.id.rank_daily)).setText("");
  		((TextView) findViewById(R.id.score_daily)).setText("Loading...");
  		
  		((TextView) findViewById(R.id.rank_weekly)).setText("");
  		((TextView) findViewById(R.id.score_weekly)).setText("Loading...");
  		
  		((TextView) findViewById(R.id.rank_all_time)).setText("");
  		((TextView) findViewById(R.id.score_all_time)).setText("Loading...");
  		
  		// connect() returns before the connection is up, so fetchScores is left to the registered
  		// onConnected callback.
  		if(!getGamesClient().isConnected()) {
  			Log.d("LEADERBOARD", "Client not connected. Will attempt to connect");
  			getGamesClient().connect();
  		} else {
  			fetchScores();
  		}    		
    	
	}
	
	private void fetchScores() {
		// Before any level is chosen, CURRENTLEVEL is 0 and CURRENTLEVEL - 1 would be an invalid
		// leaderboard index, so nothing is fetched.
		if(CURRENTLEVEL > 0) {
			// Makes three public-collection requests, one each for daily, weekly and all-time. The
			// 2 and false arguments are the page size around the player and the force-reload flag.
			Log.d("LEADERBOARD", "#FETCH SCORES#####");					
			// The listener fills the row of the time span that it is given, the same span as the load.
			getGamesClient().loadPlayerCenteredScores(new LeaderboardScoresListener(CURRENTLEVEL, LeaderboardVariant.TIME_SPAN_DAILY), leaderboards[CURRENTLEVEL-1] , LeaderboardVariant.TIME_SPAN_DAILY, LeaderboardVariant.COLLECTION_PUBLIC, 2, false);
	    	getGamesClient().loadPlayerCenteredScores(new LeaderboardScoresListener(CURRENTLEVEL, LeaderboardVariant.TIME_SPAN_WEEKLY), leaderboards[CURRENTLEVEL-1] , LeaderboardVariant.TIME_SPAN_WEEKLY, LeaderboardVariant.COLLECTION_PUBLIC, 2, false);
	    	getGamesClient().loadPlayerCenteredScores(new LeaderboardScoresListener(CURRENTLEVEL, LeaderboardVariant.TIME_SPAN_ALL_TIME), leaderboards[CURRENTLEVEL-1] , LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 2, false);			
		}		
	}

	/**
	 * Shows the sign-in controls and the leaderboard tip, and hides sign-out.
	 */
	@Override  
 	public void onSignInFailed() {  
   	 // Sign in has failed. So show the appropriate UI.  
   	  findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);  
   	  findViewById(R.id.sign_in_text).setVisibility(View.VISIBLE);
   	   
   	  findViewById(R.id.sign_out_button).setVisibility(View.GONE);  
   	  findViewById(R.id.sign_out_text).setVisibility(View.GONE);
   	  findViewById(R.id.tip_leaderboard).setVisibility(View.VISIBLE);
	}  
  
	/**
	 * The reverse of the failure case: it hides sign-in and the tip, shows sign-out, and appends
	 * the player's display name to the sign-out text.
	 */
	@Override  
   	public void onSignInSucceeded() {  
		  // show sign-out button, hide the sign-in button  
		  findViewById(R.id.sign_in_button).setVisibility(View.GONE);
		  findViewById(R.id.sign_in_text).setVisibility(View.GONE);  
   
		  findViewById(R.id.sign_out_button).setVisibility(View.VISIBLE);
		  findViewById(R.id.sign_out_text).setVisibility(View.VISIBLE);
		  findViewById(R.id.tip_leaderboard).setVisibility(View.GONE);
		  
		  ((TextView) findViewById(R.id.sign_out_text)).setText(getResources().getString(R.string.sign_out_text) + " " + getGamesClient().getCurrentPlayer().getDisplayName());
		}
	
	
}
