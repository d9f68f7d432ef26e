/*
 * Plain holder of string fields with one getter and setter each and no logic, so amounts such as
 * income, recharge and sum stay strings and any numeric parsing happens in callers. The data field
 * is typed as MypurseBean itself, letting one instance carry another of the same shape nested
 * inside it.
 */
package com.evsara.aiyep.model;

public class MypurseBean extends BaseEntity {

	private String tel;
	private String msg;
	private String returnMsg;
	private String verifyCode;
	/**
	 * Self-typed, so an instance can hold a nested one; getData returns null until setData is
	 * called, and nothing stops deeper nesting.
	 */
	private MypurseBean data;
	private String canUsed;
	private String appUserId;
	private String income;
	private String recharge;
	private String withdraws;
	private String consumption;
	private  String sum;
	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	/**
	 * Reads the capitalised AccountType field declared further down; the setter assigns it without
	 * this. because the parameter name differs only in case.
	 */
	public String getAccountType() {
		return AccountType;
	}

	public void setAccountType(String accountType) {
		AccountType = accountType;
	}

	private String AccountType;
	private String status;
	
	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}

	public String getCanUsed() {
		return canUsed;
	}

	public void setCanUsed(String canUsed) {
		this.canUsed = canUsed;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public MypurseBean getData() {
		return data;
	}

	public void setData(MypurseBean data) {
		this.data = data;
	}

	public String getAppUserId() {
		return appUserId;
	}

	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getRecharge() {
		return recharge;
	}

	public void setRecharge(String recharge) {
		this.recharge = recharge;
	}

	public String getWithdraws() {
		return withdraws;
	}

	public void setWithdraws(String withdraws) {
		this.withdraws = withdraws;
	}

	public String getConsumption() {
		return consumption;
	}

	public void setConsumption(String consumption) {
		this.consumption = consumption;
	}

	
	
	
}
