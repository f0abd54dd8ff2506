package com.mibevik.mine;

/**
 * A contact. Two uses: a friend row of the local contact table (id, names, remark, signature, head
 * picture path, pinyin sort key), shown by ContactAdapter; and the reply of the contact-mode call
 * (code, msg and the user's ContactDetail).
 */
public class Contact extends HttpRet {
	/**
	 * Extends HttpRet, so one type carries both a table row and the reply's code and msg.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String nickName;
	private String remark;
	private String signature;
	/** Local path of the head picture. */
	private String purikuraUrl;
	/**
	 * The pinyin key the contact list is ordered by; it is stored as given and not computed here.
	 */
	private String sortKey;
	/**
	 * Used by the contact-mode reply; a row of the contact table needs only the fields above.
	 */
	private ContactDetail contactDetail;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getPurikuraUrl() {
		return purikuraUrl;
	}

	public void setPurikuraUrl(String purikuraUrl) {
		this.purikuraUrl = purikuraUrl;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public ContactDetail getContactDetail() {
		return contactDetail;
	}

	public void setContactDetail(ContactDetail contactDetail) {
		this.contactDetail = contactDetail;
	}
}
