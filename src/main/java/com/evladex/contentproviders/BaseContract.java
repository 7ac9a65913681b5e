/*
 * Empty package-private base class that the contract classes extend.
 */
package com.evladex.contentproviders;

class BaseContract {
}
