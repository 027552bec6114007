/*
 * Account data stored as a SnappyDataStore model keyed by userId. The full constructor copies its
 * arguments into the public fields, and the no-arg form only sets modelClass.
 */
package com.galnodor.data;

public class UserAccount extends BaseModel<UserAccount> {
    public String userId;
    public String name;
    public String email;
    public String centralId;
    public String password;
    public String phone;
    public String indicateCode;

    public UserAccount(String ID, String nome, String email, String senha, String cel, String centralId, String fone, String indicateCode){
        super(UserAccount.class);
        this.userId = ID;
        this.name = nome;
        this.email = email;
        this.centralId = centralId;
        this.password = senha;
        this.phone = fone;
        this.indicateCode = indicateCode;
    }

    public UserAccount() {
        super(UserAccount.class);
    };

    @Override
    public String getKey() {
        // Two accounts with the same userId share one store key.
        return userId;
    }

}
