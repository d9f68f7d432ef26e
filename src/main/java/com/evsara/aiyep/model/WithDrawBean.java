/*
 * String-only holder with the same fields and accessors as MypurseBean, and like it has a nested
 * data field typed as its own class; it contains no logic, so values such as sum and canUsed reach
 * callers unparsed.
 */
package com.evsara.aiyep.model;

public class WithDrawBean extends BaseEntity {

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	/**
	 * Accessors for the capitalised AccountType field declared below; the setter needs no this.
	 * since the parameter name differs in case.
	 */
	public String getAccountType() {
		return AccountType;
	}

	public void setAccountType(String accountType) {
		AccountType = accountType;
	}

	private String tel;
	private String msg;
	private String returnMsg;
    private String verifyCode;
	/**
	 * Self-typed, so a nested instance can carry the same fields; it is null until setData is
	 * called.
	 */
	private WithDrawBean data;
	private String canUsed;
	private String appUserId;
	private String income;
	private String recharge;
	private String withdraws;
	private String consumption;
	private  String sum;
	private String AccountType;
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


	public WithDrawBean getData() {
		return data;
	}


	public void setData(WithDrawBean data) {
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


	/**
	 * Declared after its accessors, which Java allows since field declaration order inside a class
	 * does not affect methods.
	 */
	private String status;

	
	
}
