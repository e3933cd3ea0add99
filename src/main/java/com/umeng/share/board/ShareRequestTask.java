/*
 * Sends one prebuilt request body through the popup's netInterface, meant to run on a worker
 * thread, and prints any exception rather than rethrowing it.
 */
package com.umeng.share.board;

/*
 * This class is to send share result 
 */
class ShareRequestTask implements Runnable{

	final SharePopupWindow popup;
	private final String requestBody;
	
	ShareRequestTask(SharePopupWindow popup,String req)
	{
		this.popup = popup;
		this.requestBody = req;
	}
	
	@Override
	public void run() {
		try {
			
			popup.netInterface
			.getLoginData(
					"MSG",
					requestBody);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
