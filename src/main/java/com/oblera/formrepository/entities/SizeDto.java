package com.oblera.formrepository.entities;

/**
 * An entry of a field's "sizes" list; nothing reads its contents.
 */
public class SizeDto {
}
