/*
 * Declares no fields or methods, so an instance carries only its type.
 */
package com.alderel.watch.international.dolphin.module.bean;

public class DeleteElectronicBarBean {
}
