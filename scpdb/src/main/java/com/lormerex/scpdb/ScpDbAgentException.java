/*
 * Unchecked exception that carries a message and an optional integer code, which toString shows
 * only when it is nonzero.
 */
package com.lormerex.scpdb;

public class ScpDbAgentException extends RuntimeException{
    private String msg;
    private int err;

    public ScpDbAgentException() {
    }

	public ScpDbAgentException(String msg) {
		super(msg);
		this.msg = msg;
	}

    public ScpDbAgentException(String msg, int err) {
		super(msg);
		this.msg = msg;
		this.err = err;
	}

	public int returnedValue(){
        return err;
	}

	public String toString(){
        // A code of zero, the default from the first two constructors, prints as the message
        // alone.
        if(err != 0) {
		    return "ScpDbAgentException("  + err + ")" + " : " + msg;
        } else {
		    return "ScpDbAgentException : " + msg;
        }
	}
}
