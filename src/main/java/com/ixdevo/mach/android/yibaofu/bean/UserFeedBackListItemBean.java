/*
 * Plain holder for one feedback entry: ask id, question, answer and creation time, all kept as
 * strings. Getters and setters pass values through unchecked, so null or any text format is stored
 * as given.
 */
package com.ixdevo.mach.android.yibaofu.bean;

public class UserFeedBackListItemBean {
	private String answer;
	private String ask_id;
	private String create_time;
	private String question;								// 问题

	public String getAnswer() {
		return answer;
	}

	public String getAsk_id() {
		return ask_id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getQuestion() {
		return question;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setAsk_id(String ask_id) {
		this.ask_id = ask_id;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setQuestion(String question) {
		this.question = question;
	}
}
