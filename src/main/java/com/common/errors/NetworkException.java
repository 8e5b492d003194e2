package com.common.errors;

public class NetworkException extends RuntimeException {
}
