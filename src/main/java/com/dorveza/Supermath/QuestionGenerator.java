/*
 * Produces random arithmetic questions, each as a pair of the displayed expression and its answer
 * text. generate picks a pattern table by type and a row by level. generateQues picks one pattern
 * from that row, turns its two size codes into operands through gen_num_from_char and
 * get_rand_num, and computes the answer with get_ans. The last expression returned is kept in
 * static state, so two calls in a row never give the same expression.
 */
package com.dorveza.Supermath;

import android.util.Pair;

import java.util.Random;

public class QuestionGenerator {

	/**
	 * Holds the expression of the last question returned; it starts empty, so the first question
	 * is never rejected.
	 */
	private static String prevQues = "";
	
	// Each pattern is an operator followed by size codes for the two operands (see gen_num_from_char)
	static String[][] AddSub = { {"+Ss", "-Ss"}, 
								 {"+SS", "+dS", "-SS", "-dS"}, 
								 {"+DS", "+Dd", "-DS", "-Dd"},
								 {"+SD", "+DD", "+td" , "-SD", "-DD", "-td"},
								 {"+tD", "+tt", "-tD", "-tt"}
								};
	
	
	/**
	 * Uses the same layout as AddSub; for '/' patterns the first code sizes the divisor and the
	 * second sizes the quotient.
	 */
	static String[][] MultDiv = { {"*Ss", "/sS"}, 
								  {"*SS", "*sd", "/SS"}, 
								  {"*dS", "/Sd"},
								  {"*dd", "*dS", "/SD", "/dS"},
								  {"*Dd", "/dd"}
								};

	static Pair<String, String>  generate( int type, int level){
		// type --> add/sub, mul/div, both 
		// level --> 1 to 5
		int level_index;
		Pair<String, String> currQues;
		
		// Errors come back as a pair whose answer is "-1" rather than as an exception.
		if(level > 5 || level < 1) return (new Pair("level must be between 1 & 5", "-1"));
		level_index = level - 1;
		
		switch (type){
		default:
			return (new Pair("type must be 1,2 or 3", "-1"));
		case 1:
			currQues = generateQues(AddSub[level_index]);
			break;
		case 2:
			currQues = generateQues(MultDiv[level_index]);
			break;
		case 3:
			// Gives 0 or 1, so mixed mode picks either table with even chance.
			int rand_num = get_rand_num(0,1);
			if(rand_num == 0){
				currQues = generateQues(AddSub[level_index]);
			}
			else{
				currQues = generateQues(MultDiv[level_index]);
			}
			break;
		}
		// Avoid asking the same question twice in a row
		if(currQues.first.equals(prevQues)){
			// Retries until the expression differs; the recursive call records the new expression
			// in prevQues itself.
			currQues = generate(type, level);
		}else
			prevQues = currQues.first;
		
		return currQues;
	}
	
	static Pair<String, String> generateQues(String[] set){
		
		int rand_num = get_rand_num(0, set.length - 1);
		
		char[] sub_type = set[rand_num].toCharArray();
		int first = gen_num_from_char(sub_type[1]);
		int second = gen_num_from_char(sub_type[2]);
		boolean isReverse = sub_type[0] == '-';
		boolean isSecondLarge = second > first;
		
		// Swaps the operands so subtraction never goes negative, e.g. "-Dd" drawing 12 and 18
		// becomes 18-12 = 6.
		if(isReverse & isSecondLarge){
            int temp;
            temp = first;
            first = second;
            second = temp;
		}
		
		int ans;
		String expr;
        if(sub_type[0]=='/'){
        	// Build the dividend from the product so the division is exact
        	ans = get_ans(first,second,'*');
            // For example, "/sS" drawing 3 and 7 gives dividend 21, shown as "21/3" with answer 7;
            // no swap happens here because only '-' swaps.
            expr = Integer.toString(ans) + "/" + Integer.toString(first);
            ans = second;
        }else if(sub_type[0]=='*'){
            ans = get_ans(first,second,sub_type[0]);
            expr = (Integer.toString(first)+'x'+Integer.toString(second));
        }else{
            ans = get_ans(first,second,sub_type[0]);
            expr = (Integer.toString(first)+sub_type[0]+Integer.toString(second));
        }

        return (new Pair<String,String>(expr,Integer.toString(ans)));

	}
	
	static int get_ans(int first, int second, char op){
		switch(op){
        case '+':
            return first+second;
        case '-':
            return first-second;
        case '*':
            return first*second;
        case '/':
            return first/second;

		}
		return -1;
	}

	static int solve(String ques){
		return 0;
	}
	
	static int gen_num_from_char(char input){
        switch(input){
            case 'S':
                return get_rand_num(1,9);
            case 's':
                return get_rand_num(1,5);
            case 'D':
                return get_rand_num(10,99);
            case 'd':
                return get_rand_num(10,20);
            case 't':
                return get_rand_num(100,200);
            case 'T':
                return get_rand_num(100,999);
            case 'f':
                return get_rand_num(1000,2000);
            case 'F':
                return get_rand_num(1000,9999);
        }
        return -1;
    }
	
	static int get_rand_num(int start, int end){
		Random r = new Random();
		// The range is inclusive at both ends: (10, 20) becomes nextInt(11) + 10, giving 10 to 20.
		return r.nextInt((end+1)-start)+start;
	}

}
