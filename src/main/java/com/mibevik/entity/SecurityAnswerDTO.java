package com.mibevik.entity;

import java.io.Serializable;

/**
 * Answer to one security question; the answer is sent as MD5.
 */
public class SecurityAnswerDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Integer, so a missing question id stays null instead of 0.
	 */
	private Integer questionId;
	private String answer;

	public Integer getQuestionId() {
		return questionId;
	}

	public void setQuestionId(Integer questionId) {
		this.questionId = questionId;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
