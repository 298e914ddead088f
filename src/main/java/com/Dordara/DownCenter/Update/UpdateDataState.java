/*
 * Result of a one-key update: unsupported version, failure or success.
 */
package com.Dordara.DownCenter.Update;

public enum UpdateDataState{
	lowSoftVersion,FailureToUpdate,SuccessTOUpdate
}
