/*
 * Key for the page-transition table: a page state plus an operation name such as "doClose".
 * compareTo orders keys by state first, then by the op string, and treats any key as greater than
 * null.
 */
package com.nornetia.gameplus.login.model;

class PairKey implements Comparable<PairKey> {
	
	private int state;
	private String op;
	
	public PairKey (){
		
	}
	
	public PairKey(int state, String op){
		this.state = state;
		this.op = op;
	}

	@Override
	public int compareTo(PairKey another) {
		int ret = -1;
		if (this != null) {
			if (another == null) {
				ret = 1;
			} else {
				if (this.state < another.state) {
					ret = -1;
				} else if (this.state > another.state) {
					ret = 1;
				} else {
					ret = this.op.compareTo(another.op);
				}
			}
		}
		return ret;
	}
	
	@Override
    public String toString() {
        return "PairKey [state = " + this.state + ", op = " + op + "]";
    }
}
