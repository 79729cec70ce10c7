package com.siemens.pse.umsso.client;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Result of a request processing by the UMSSO Client Core.
 * <li>
 * 
 * 
 */
public class UmssoCLOutput {
	
	/**
	 * ID of the user
	 */
	private String umssoId;


	/**
	 * status of the login process
	 */
	private UmssoLoginStatus status;

	
	/*
	 * True if the requested resource was accessed.
	 */
	private boolean resourceAccessed = false;

	
	/**
	 * A constructor that creates UmssoOutput object using the given input arguments
	 * @param status Status of the login procedure
	 * @param umssoId User Id
	 */
	public UmssoCLOutput(UmssoLoginStatus status, String umssoId) {
		// resourceAccessed starts as false here as well.
		super();
		this.status = status;
		this.umssoId = umssoId;
	}


	/**
	 * Default constructor
	 */
	public UmssoCLOutput() { 
		
	}


	/**
	 * @return the status
	 */
	public UmssoLoginStatus getStatus() {
		return status;
	}


	/**
	 * @param status the status to set
	 */
	public void setStatus(UmssoLoginStatus status) {
		this.status = status;
	}


	/**
	 * @return the umssoId
	 */
	public String getUmssoId() {
		return umssoId;
	}


	/**
	 * @param umssoId the umssoId to set
	 */
	public void setUmssoId(String umssoId) {
		this.umssoId = umssoId;
	}


	/**
	 * @return the resourceAccessed
	 */
	public boolean isResourceAccessed() {
		// This is false when an authentication attempt did not pass the checkpoint, even if a
		// status was set.
		return resourceAccessed;
	}


	/**
	 * @param resourceAccessed the resourceAccessed to set
	 */
	public void setResourceAccessed(boolean resourceAccessed) {
		this.resourceAccessed = resourceAccessed;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// resourceAccessed is left out of the text.
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("umssoId", this.umssoId).append("status", this.status)
				.toString();
	}
	
	
	
	

}
