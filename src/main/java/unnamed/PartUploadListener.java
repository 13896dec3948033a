/*
 * Handles the reply to one part of an Uploader's transfer. Each reply first removes its request by
 * sequence id and is ignored once the upload is stopped or failed; otherwise the timeout is reset
 * and the ItemParser payload decides the outcome. On success it counts finished parts, completes
 * on a non-empty URL and fails with -109 on a duplicate. On failure it retries the part up to
 * twice before failing with -110.
 */
package unnamed;

final class PartUploadListener implements ResponseListener {

	private int partIndex;
	private long sessionId;
	private final Uploader upload;
	private int retryCount;

	public PartUploadListener(final Uploader upload, int partIndex, long sessionId) {
		this.upload = upload;
		retryCount = 0;
		this.partIndex = partIndex;
		this.sessionId = sessionId;
	}
	
	public final int getPartIndex() {
		return partIndex;
	}

	public final long getSessionId() {
		return sessionId;
	}

	public final int getRetryCount() {
		return retryCount;
	}
	
	public final void incrementRetry() {
		this.retryCount++;
	}

	public final void onSuccess(PacketResponse response) {
		Uploader.getRequestManager(upload).removeRequest(response.getSeqId());
		if((Uploader.isStopped(upload)) || (Uploader.isFailed(upload))){
			return;
		}
		Uploader.resetTimeout();
		if(response instanceof MessageFrame) {
			MessageFrame frame = (MessageFrame)response;
			ItemParser result = (ItemParser)frame.getPayload();
			
			if(result == null){
				return;
			}

			// The upload fails only if it is still running, but it is marked done in either case.
			if(result.isDuplicate()){
				if(Uploader.isRunning(upload)){
					this.upload.fail(-109);
					
				}
				Uploader.setDone(upload, true);
				return;
			}else if(!result.isComplete()){
				Uploader.incrementFinishedParts(upload);
				// Returns while parts remain; once the count reaches the part total with no
				// completion, control falls through to fail with -105. With 3 parts, the third
				// incomplete reply fails.
				if(Uploader.getFinishedParts(upload) < Uploader.getParts(upload).size()){
					return;
				}
			}else if(result.isComplete()){
				if(!(result.getUrl().length() > 0))
				{
					this.upload.fail(-105);
					return;
				}
				this.upload.complete(result.getUrl(), result.getData());
				return;
			}
			upload.fail(-105);
		}
	}

	public final void onFailure(PacketResponse response) {
		Uploader.getRequestManager(upload).removeRequest(response.getSeqId());
		if((Uploader.isStopped(upload)) || (Uploader.isFailed(upload))){
			return;
		}
		Uploader.resetTimeout();
		if(response instanceof MessageFrame) {
			
			MessageFrame frame = (MessageFrame)response;
			ItemParser result = (ItemParser)frame.getPayload();
			
			// Code -350 maps to -112 before the payload is even checked.
			if(response.getResultCode() == -350){
				upload.fail(-112);
				return;
			}
			if(result == null){
				upload.fail(-105);
				return;
			}			
			if(frame.getResultCode() == 1){
				Uploader.incrementFinishedParts(upload);
				if(Uploader.getFinishedParts(upload) >= Uploader.getParts(upload).size()){
					upload.fail(-105);
					return;
				}
			}else{
				// retry this part at most twice
				if(retryCount < 2){
					this.retryCount ++;
					// The part's state is set back to 0 and sendNext is called; retryCount goes 0,
					// 1, 2, so the third failure fails the upload.
					Uploader.getPartSender(upload).setPartState(partIndex, 0);
					Uploader.sendNext(upload);
					return;
				}
				upload.fail(-110);
			}
		}
	}
}
