package com.mibevik.entity;

import java.io.Serializable;

/**
 * One security question.
 */
public class SecurityQuestionDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Matched against SecurityAnswerDTO.questionId; compare with equals, since == on Integer
	 * compares references.
	 */
	private Integer questionId;
	private String questionDesc;

	public Integer getQuestionId() {
		return questionId;
	}

	public void setQuestionId(Integer questionId) {
		this.questionId = questionId;
	}

	public String getQuestionDesc() {
		return questionDesc;
	}

	public void setQuestionDesc(String questionDesc) {
		this.questionDesc = questionDesc;
	}
}
