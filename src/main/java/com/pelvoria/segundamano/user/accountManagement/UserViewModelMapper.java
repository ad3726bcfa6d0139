/*
 * Converts either a PrivateUser or the stored User into a UserViewModel. Text fields are copied
 * directly, the gender goes through UserGenderMapper, and the birth date goes through
 * BirthDateMapper. Both toViewModel overloads take the same steps and differ only in the source
 * type and the picture getter.
 */
package com.pelvoria.segundamano.user.accountManagement;

import com.oblera.domain.privateuser.PrivateUser;
import com.oblera.domain.publicuser.Location;
import com.renvivan.vibbo.user.auth.User;

import org.joda.time.DateTime;

public class UserViewModelMapper {
    private UserGenderMapper genderMapper;
    private BirthDateMapper birthDateMapper;

    public UserViewModelMapper(UserGenderMapper genderMapper, BirthDateMapper birthDateMapper) {
        this.genderMapper = genderMapper;
        this.birthDateMapper = birthDateMapper;
    }

    /**
     * A null or empty birth date leaves both date fields null, and a null location leaves both
     * coordinates at 0.0.
     */
    public UserViewModel toViewModel(PrivateUser user) {
        UserViewModel.Builder builder = new UserViewModel.Builder();
        builder.setName(user.getName());
        builder.setEmail(user.getEmail());
        builder.setPhone(user.getPhone());
        builder.setMunicipality(user.getMunicipality());
        builder.setPictureUrl(user.getPictureUrl());
        builder.setGender(genderMapper.toDisplayGender(user.getGender()));

        if (user.getBirthDate() != null && !user.getBirthDate().isEmpty()) {
            applyBirthDate(user.getBirthDate(), builder);
        }

        if (user.getLocation() != null) {
            applyLocation(user.getLocation(), builder);
        }

        return builder.build();
    }

    public UserViewModel toViewModel(User user) {
        UserViewModel.Builder builder = new UserViewModel.Builder();
        builder.setName(user.getName());
        builder.setEmail(user.getEmail());
        builder.setPhone(user.getPhone());
        builder.setMunicipality(user.getMunicipality());
        builder.setPictureUrl(user.getProfilePictureUrl());
        builder.setGender(genderMapper.toDisplayGender(user.getGender()));

        if (user.getBirthDate() != null && !user.getBirthDate().isEmpty()) {
            applyBirthDate(user.getBirthDate(), builder);
        }

        if (user.getLocation() != null) {
            applyLocation(user.getLocation(), builder);
        }

        return builder.build();
    }

    private void applyLocation(Location location, UserViewModel.Builder builder) {
        builder.setLatitude(location.getLatitude());
        builder.setLongitude(location.getLongitude());
    }

    /**
     * Fills both date fields from the one string: parseIso gives the DateTime and toDisplayDate
     * gives the shown text.
     */
    private void applyBirthDate(String birthDate, UserViewModel.Builder builder) {
        builder.setBirthDate(birthDateMapper.parseIso(birthDate));
        builder.setBirthDateText(birthDateMapper.toDisplayDate(birthDate));
    }

    /**
     * Reverse direction, delegating to BirthDateMapper.formatIso to turn a DateTime back into its
     * string form.
     */
    public String formatBirthDate(DateTime date) {
        return birthDateMapper.formatIso(date);
    }
}
